/*
 * Checks SplashActivity right after onCreate, without Bridge. It must start MainActivity with the
 * launch intent's data and action, record the link on MainApplication, and finish itself.
 */
package com.melberel.vinesoundboard.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void forwardsTheLinkToMainActivityAndKeepsIt() {
        Uri link = Uri.parse("http://share.example/sound?board=ringtone&rand=7");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).create().get();

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getData());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // getgInitURL returns the same Uri, so code that reads the launch link from the
        // application still has it after the splash finishes.
        assertEquals(link, ((MainApplication) splash.getApplication()).getgInitURL());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startsMainActivityWithoutDataWhenThereIsNoLink() {
        // No intent is given, so Robolectric supplies a bare one. There is then no data to pass
        // on, and the stored link stays null.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getData());
        assertNull(((MainApplication) RuntimeEnvironment.getApplication()).getgInitURL());
        assertTrue(splash.isFinishing());
    }
}
