/*
 * Calls ToastModule's methods directly on a module built through Bridge, on a context resumed with
 * a freshly launched MainActivity. Their effects are checked through Robolectric's shadows:
 * toasts, media players, callbacks and written files.
 */
package com.melberel.vinesoundboard.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToastModuleTest {

    /**
     * The package every android.resource URI in these tests is expected to start with.
     */
    private static final String PACKAGE = "com.melberel.vinesoundboard.ringtone";

    private final MainActivity main = Bridge.launch(new Intent(Intent.ACTION_MAIN));
    private final ToastModule module;

    public ToastModuleTest() throws Exception {
        module = Bridge.toastExample(Bridge.resumedWith(main));
    }

    @Test
    public void showToastsTheMessageWithTheDurationConstant() {
        assertEquals(Toast.LENGTH_SHORT, module.getConstants().get("SHORT"));
        assertEquals(Toast.LENGTH_LONG, module.getConstants().get("LONG"));

        // The duration is read back from getConstants, as JavaScript would read it, and the toast
        // must carry it unchanged.
        module.show("Hello", (Integer) module.getConstants().get("LONG"));

        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void getShortLinkCallsBackAShortLinkForEachRand() {
        Bridge.Recorder callback = new Bridge.Recorder();

        module.getShortLink("1", callback);
        module.getShortLink("2", callback);
        // The short links come back through play-services tasks whose listeners run on the main
        // thread, so the looper is idled before the callbacks are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, callback.calls.size());
        String first = (String) callback.calls.get(0)[0];
        assertTrue(first, first.matches("https://sharelinks\\.example/\\w+"));
        // Each rand goes into its own long link, and the short link is derived from the long link,
        // so two rand values must give different short links.
        assertNotEquals(first, callback.calls.get(1)[0]);
    }

    @Test
    public void playSoundPlaysSoundsWow() {
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener collects every MediaPlayer made during the call, which lets the test
        // inspect the one playSound starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        module.playSound();

        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void getURIGivesTheResourceUriOfTheSound() {
        Bridge.Recorder callback = new Bridge.Recorder();

        module.getURI("wow.mp3", callback);
        module.getURI("yeah.aac", callback);
        module.getURI("unknown.mp3", callback);

        assertArrayEquals(new Object[] {"android.resource://" + PACKAGE + "/" + R.raw.obfussounds_wow}, callback.calls.get(0));
        assertArrayEquals(new Object[] {"android.resource://" + PACKAGE + "/" + R.raw.obfussounds_yeah}, callback.calls.get(1));
        // A name with no matching sound gives resource id 0, so the URI is still built but names
        // no resource.
        assertArrayEquals(new Object[] {"android.resource://" + PACKAGE + "/0"}, callback.calls.get(2));
    }

    @Test
    public void resourceToUriNamesTheResource() {
        // Unlike getURI, resourceToUri builds the path from the resource's type and entry name
        // instead of its numeric id.
        assertEquals("android.resource://" + PACKAGE + "/raw/sounds_wow",
                ToastModule.resourceToUri(main, R.raw.sounds_wow).toString());
    }

    @Test
    public void saveResourceToFileReplacesMyfileInDownloads() throws Exception {
        File myfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "myfile.mp3");

        // Two saves are made in a row and the file ends up holding the second sound, so each save
        // overwrites myfile.mp3 instead of appending or keeping the first.
        module.saveResourceToFile(R.raw.obfussounds_wow);
        module.saveResourceToFile(R.raw.obfussounds_yeah);

        assertArrayEquals(main.getResources().openRawResource(R.raw.obfussounds_yeah).readAllBytes(),
                Files.readAllBytes(myfile.toPath()));
    }
}
