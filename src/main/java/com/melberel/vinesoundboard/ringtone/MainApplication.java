/*
 * Keeps app-wide state for the React Native app and sets up its runtime. It installs MultiDex
 * before anything else runs and builds one ReactNativeHost with developer support off and a fixed
 * list of native packages. It also holds the deep-link URI: SplashActivity stores it here at
 * launch, and ToastModule.gURIget reads it back later for JavaScript.
 */
package com.melberel.vinesoundboard.ringtone;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.multidex.MultiDex;

import com.chirag.RNMail.RNMail;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.idehub.Billing.InAppBillingBridgePackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.react.rnspinkit.RNSpinkitPackage;
import com.sbugert.rnadmob.RNAdMobPackage;
import com.zmxv.RNSound.RNSoundPackage;

import io.invertase.firebase.RNFirebasePackage;
import io.invertase.firebase.analytics.RNFirebaseAnalyticsPackage;
import io.invertase.firebase.links.RNFirebaseLinksPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Stays null until SplashActivity receives a launch intent that carries data; a later launch
     * with data replaces it.
     */
    public Uri gInitURL = null;

    public Uri getgInitURL()
    {
        return gInitURL;
    }

    public void setgInitURL(Uri url)
    {
        gInitURL = url;
    }
  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Runs in attachBaseContext so the extra dex files load before onCreate or any class that
    // lives in them.
    MultiDex.install(this);
  }

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Returning false makes the host load the bundled JavaScript instead of a development
      // server.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // Each package adds its native modules to the bridge. The billing package is given the
      // license_key string resource when this list is built.
      return Arrays.<ReactPackage>asList(
          new MainReactPackage(),
          new InAppBillingBridgePackage(getResources().getString(R.string.license_key)),
          new RNFirebasePackage(),
          new RNAdMobPackage(),
          new RNSpinkitPackage(),
          new RNFirebaseAnalyticsPackage(),
          new RNMail(),
          new VectorIconsPackage(),
          new RNSoundPackage(),
          new AnExampleReactPackage(),
          new RNFirebaseLinksPackage()
      );
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
