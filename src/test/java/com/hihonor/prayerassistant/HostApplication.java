/*
 * Application that, when created, adds an extra APK of resources to its asset manager and fails at
 * startup if that cannot be done.
 */
package com.hihonor.prayerassistant;

import android.app.Application;
import android.content.res.AssetManager;

/**
 * The host's application: it adds the stand-in vendor framework resources (package 0x02, built by
 * the pom from stubs/vendor-res) to the asset manager that the activity shares.
 */
public class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // addAssetPath is reached by reflection because it is not public API; the path is
            // relative to the working directory.
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(getAssets(), "target/vendor-res.apk");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("vendor resources not loaded", e);
        }
    }
}
