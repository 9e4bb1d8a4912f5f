/*
 * Drives ToastModule's set-sound flow: setRingtone, setNotification and setAlarm each show a
 * confirmation dialog, and the answer decides whether the sound is copied to external storage,
 * entered in MediaStore and made a system default. The helper answer gives the reply and runs the
 * main looper, so the dialog is shown and its click has finished before anything is checked. The
 * tests cover the yes and no answers, a copy that fails, a missing write-settings grant and a
 * MediaStore row that already exists. The "null" default checks rely on no default being set when
 * a test starts.
 */
package com.melberel.vinesoundboard.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SetSoundTest {

    private final MainActivity main = Bridge.launch(new Intent(Intent.ACTION_MAIN));
    private final ReactApplicationContext context = Bridge.resumedWith(main);
    private final ToastModule module;
    private final Bridge.Recorder callback = new Bridge.Recorder();
    /**
     * This is where the first copy is expected: the ext_folder string under external storage, with
     * file name 1. The tests expect the file name to be the RingtoneManager type, so TYPE_RINGTONE
     * gives 1, TYPE_NOTIFICATION gives 2 and TYPE_ALARM gives 4.
     */
    private final File copy = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.ext_folder) + "/1");

    /**
     * The constructor runs after the field initializers, so the context is already resumed with
     * main. It declares Exception because Bridge reaches the module list through reflection.
     */
    public SetSoundTest() throws Exception {
        module = Bridge.toastExample(context);
    }

    /**
     * The looper is idled before the click so the dialog the module posted is showing, and again
     * after it so work posted by the click has run before the assertions.
     */
    private void answer(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the WRITE_SETTINGS app-op for this app's uid and package. The tests expect MODE_ERRORED
     * to count as not granted and MODE_ALLOWED as granted.
     */
    private void grantWriteSettings(int mode) {
        shadowOf((AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), mode);
    }

    /**
     * String.valueOf turns an unset default, a null Uri, into the string "null" that the tests
     * compare against.
     */
    private String defaultOf(int type) {
        return String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(main, type));
    }

    @Test
    public void yesCopiesTheSoundAndSetsItAsRingtone() throws Exception {
        // The name is passed as "Wow.mp3" but the message quotes "Wow", so the extension is
        // dropped before the name is shown.
        module.setRingtone("wow.mp3", "Wow.mp3", callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Set Ringtone", shadowOf(dialog).getTitle());
        assertEquals("Set Ringtone sound to \"Wow\"", shadowOf(dialog).getMessage());

        answer(AlertDialog.BUTTON_POSITIVE);

        // The copy must match the raw resource byte for byte, which ties the name "wow.mp3" to
        // that resource.
        assertArrayEquals(main.getResources().openRawResource(R.raw.obfussounds_wow).readAllBytes(),
                Files.readAllBytes(copy.toPath()));
        // This is the first insert the shadow resolver recorded. The row points DATA at the copy
        // and flags it as ringtone, notification and alarm, even though only a ringtone is being
        // set.
        ContentValues row = shadowOf(main.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Ringtone Board Ringtone", row.getAsString(MediaStore.MediaColumns.TITLE));
        assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE) && row.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION)
                && row.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        // Only the prefix is checked, because the id after the slash is whatever the shadow
        // resolver returns for the insert.
        assertTrue(defaultOf(RingtoneManager.TYPE_RINGTONE).startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals("Successfully set Ringtone", ShadowToast.getTextOfLatestToast());
        // The JavaScript callback is called exactly once for each set that succeeds.
        assertEquals(1, callback.calls.size());
    }

    @Test
    public void notificationAndAlarmSetTheirOwnDefaults() {
        module.setNotification("wow.mp3", "Wow", callback);
        answer(AlertDialog.BUTTON_POSITIVE);
        module.setAlarm("yeah.aac", "Yeah", callback);
        answer(AlertDialog.BUTTON_POSITIVE);

        assertTrue(new File(copy.getParentFile(), "2").exists() && new File(copy.getParentFile(), "4").exists());
        assertTrue(defaultOf(RingtoneManager.TYPE_NOTIFICATION).startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/"));
        assertTrue(defaultOf(RingtoneManager.TYPE_ALARM).startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/"));
        // Setting a notification and an alarm must leave the ringtone default untouched.
        assertEquals("null", defaultOf(RingtoneManager.TYPE_RINGTONE));
        assertEquals(2, callback.calls.size());
    }

    @Test
    public void noSetsNothing() {
        module.setRingtone("wow.mp3", "Wow", callback);
        answer(AlertDialog.BUTTON_NEGATIVE);

        // Answering no stops the flow before the copy, so no file is written and no default is
        // set.
        assertFalse(copy.exists());
        assertEquals("null", defaultOf(RingtoneManager.TYPE_RINGTONE));
        assertTrue(callback.calls.isEmpty());
    }

    @Test
    public void aFailedCopySetsNothing() throws Exception {
        // A plain file is created where the folder should be, so the folder cannot be made and the
        // copy fails.
        assertTrue(copy.getParentFile().createNewFile());
        module.setRingtone("wow.mp3", "Wow", callback);
        answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals("Ringtone NOT SET", ShadowToast.getTextOfLatestToast());
        assertEquals("null", defaultOf(RingtoneManager.TYPE_RINGTONE));
        assertTrue(callback.calls.isEmpty());
    }

    @Test
    public void withoutTheGrantAsksForItAndGoesOnOnceGiven() {
        // Without the grant, yes shows a toast and opens the system's write-settings screen for a
        // result; nothing is copied yet.
        grantWriteSettings(AppOpsManager.MODE_ERRORED);
        module.setRingtone("wow.mp3", "Wow", callback);
        answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals("Need permission to change System sounds", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        assertFalse(copy.exists());

        // reset clears the earlier toast, so the next check sees only what the cancelled result
        // produces.
        ShadowToast.reset();
        // The result goes through the context, which passes activity results on to modules. A
        // cancel while the grant is still missing repeats the toast and does not call back.
        context.onActivityResult(main, request.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("Need permission to change System sounds", ShadowToast.getTextOfLatestToast());
        assertTrue(callback.calls.isEmpty());

        // Once the grant is in place, a reply with the same request code completes the set that
        // was waiting, which ends in the success toast and one callback.
        grantWriteSettings(AppOpsManager.MODE_ALLOWED);
        context.onActivityResult(main, request.requestCode, Activity.RESULT_OK, null);
        assertEquals("Successfully set Ringtone", ShadowToast.getTextOfLatestToast());
        assertEquals(1, callback.calls.size());
    }

    @Test
    public void anExistingMediaRowIsReused() {
        // The cursor holds one row with _ID 42 and the copy's path, so the module finds an
        // existing entry: it inserts nothing, and the default URI ends in /42.
        RoboCursor existing = new RoboCursor();
        existing.setColumnNames(Arrays.asList(MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA));
        existing.setResults(new Object[][] {{42, copy.getAbsolutePath()}});
        shadowOf(main.getContentResolver()).setCursor(existing);

        module.setRingtone("wow.mp3", "Wow", callback);
        answer(AlertDialog.BUTTON_POSITIVE);

        assertTrue(shadowOf(main.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/42", defaultOf(RingtoneManager.TYPE_RINGTONE));
        assertEquals(1, callback.calls.size());
    }
}
