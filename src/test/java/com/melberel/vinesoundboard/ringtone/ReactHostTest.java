/*
 * Checks how MainApplication's React Native host is wired, using Bridge, which launches the app
 * through SplashActivity as Android would and builds native modules the way React Native's bridge
 * does. JUnit creates a new instance for each test method, so every test gets its own freshly
 * launched MainActivity from the field initializer.
 */
package com.melberel.vinesoundboard.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReactHostTest {

    /**
     * This is launched with a plain MAIN intent, so the activity's intent carries no link data.
     */
    private final MainActivity main = Bridge.launch(new Intent(Intent.ACTION_MAIN));

    @Test
    public void packagesHandReactNativeTheToastExampleModule() throws Exception {
        Map<String, NativeModule> modules = Bridge.nativeModules(Bridge.resumedWith(main));

        assertTrue(modules.get("ToastExample") instanceof ToastModule);
        // containsAll is used rather than equality, so the test still passes when the listed
        // packages add further modules.
        assertTrue(modules.keySet().containsAll(Arrays.asList("RNSound", "RNVectorIconsModule", "RNMail")));
    }

    @Test
    public void mainActivityShowsTheMainComponent() throws Exception {
        ViewGroup content = main.findViewById(android.R.id.content);
        // ReactActivity sets a ReactRootView as the first child of the content frame; if anything
        // else sits there, the cast throws.
        ReactRootView root = (ReactRootView) content.getChildAt(0);
        // getJSModuleName is not public, so reflection is needed to read the component name the
        // root view was started with.
        Method jsModuleName = ReactRootView.class.getDeclaredMethod("getJSModuleName");
        jsModuleName.setAccessible(true);

        assertEquals(main.getMainComponentName(), jsModuleName.invoke(root));
    }

    @Test
    public void gURIgetGivesTheLaunchLinkOrNull() throws Exception {
        Bridge.Recorder withoutLink = new Bridge.Recorder();
        Bridge.toastExample(Bridge.resumedWith(main)).gURIget(withoutLink);

        Uri link = Uri.parse("http://share.example/sound?board=ringtone&rand=3");
        // A second launch with a VIEW intent makes a separate activity whose intent holds the
        // link, and each module is bound to the context resumed with its own activity.
        MainActivity linked = Bridge.launch(new Intent(Intent.ACTION_VIEW, link));
        Bridge.Recorder withLink = new Bridge.Recorder();
        Bridge.toastExample(Bridge.resumedWith(linked)).gURIget(withLink);

        // With no link the callback receives the four-character string "null", not a null value.
        assertArrayEquals(new Object[] {"null"}, withoutLink.calls.get(0));
        assertArrayEquals(new Object[] {link.toString()}, withLink.calls.get(0));
    }

    @Test
    public void gURIgetDoesNotCallBackWithoutAnActivity() throws Exception {
        ReactApplicationContext context = Bridge.resumedWith(main);
        ToastModule module = Bridge.toastExample(context);
        // Destroying the host leaves the context with no current activity, and in that case
        // gURIget must not call back at all.
        context.onHostDestroy();
        Bridge.Recorder callback = new Bridge.Recorder();

        module.gURIget(callback);

        assertTrue(callback.calls.isEmpty());
    }
}
