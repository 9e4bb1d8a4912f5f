package com.melberel.vinesoundboard.ringtone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the hosts' part: Android launches SplashActivity and the MainActivity it forwards to; then,
 * as React Native's bridge would (its JavaScript runtime runs on devices only), the native modules
 * of the packages that MainApplication's ReactNativeHost lists are created on a
 * ReactApplicationContext resumed with that activity, and their callbacks are recorded.
 */
final class Bridge {

    private Bridge() {
    }

    static MainActivity launch(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().get();
        // Host configuration: SoLoader finds no native library folder here, and Robolectric's
        // MediaPlayer plays only what it has media info for.
        SoLoader.setInTestMode();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    static ReactApplicationContext resumedWith(Activity activity) {
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        context.onHostResume(activity);
        return context;
    }

    /** The native modules by name, as the bridge registers them for JavaScript. */
    @SuppressWarnings("unchecked")
    static Map<String, NativeModule> nativeModules(ReactApplicationContext context) throws Exception {
        // getPackages is protected: the bridge reaches it from inside React Native's own package.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        ReactNativeHost host = ((MainApplication) context.getApplicationContext()).getReactNativeHost();
        Map<String, NativeModule> modules = new LinkedHashMap<>();
        for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(host)) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
        }
        return modules;
    }

    static ToastModule toastExample(ReactApplicationContext context) throws Exception {
        return (ToastModule) nativeModules(context).get("ToastExample");
    }

    /** A JavaScript callback: keeps the arguments of each call. */
    static final class Recorder implements Callback {
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }
    }
}
