package com.melberel.vinesoundboard.ringtone;

import com.facebook.react.ReactActivity;

/**
 * Shows the JavaScript app; SplashActivity starts it with the launch link's data and action.
 */
public class MainActivity extends ReactActivity {

    /**
     * The name the JavaScript app registers its main component under.
     */
    @Override
    protected String getMainComponentName() {
        return "RingtoneBoard";
    }
}
