/*
 * Holds one static step that receives the activity once its creation is done and hands it to
 * PrayerDisplayUtils.applySideMode; the private constructor keeps the class from being
 * instantiated.
 */
package util;

import android.app.Activity;

import app.util.PrayerDisplayUtils;

/**
 * Steps run when the activity has been set up.
 */
public final class LaunchHelper {
    private LaunchHelper() {
    }

    /**
     * Runs at the end of onCreate and applies the display side mode to the window.
     */
    public static void onActivityCreated(Activity activity) {
        PrayerDisplayUtils.applySideMode(activity);
    }
}
