package com.melberel.vinesoundboard.ringtone;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Starts the app as Android and React Native would, and prints what it does:
 * mvn -q test -Dtest=LaunchExample -Dlink=http://share.example/sound?rand=1
 * It asserts nothing, so the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        String link = System.getProperty("link");
        MainActivity main = Bridge.launch(link == null ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        System.out.println("SplashActivity forwards: " + main.getIntent() + " data=" + main.getIntent().getData());

        ReactApplicationContext context = Bridge.resumedWith(main);
        System.out.println("Native modules: " + Bridge.nativeModules(context).keySet());

        Bridge.Recorder callback = new Bridge.Recorder();
        Bridge.toastExample(context).gURIget(callback);
        for (Object[] call : callback.calls) {
            System.out.println("gURIget calls back: " + Arrays.toString(call));
        }
    }
}
