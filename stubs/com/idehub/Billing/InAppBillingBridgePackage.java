/*
 * Stand-in for react-native-billing's package (in-app billing), whose Android library is not served:
 * a plain ReactPackage with no native modules and no view managers, so that MainApplication runs.
 * It takes the licence key and uses it for nothing: no purchase is ever made or reported.
 */
package com.idehub.Billing;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class InAppBillingBridgePackage implements ReactPackage {

    public InAppBillingBridgePackage(String licenseKey) {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
