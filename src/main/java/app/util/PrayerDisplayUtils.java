/*
 * Static helpers: the horizontal center of the screen area left after safe insets, read from a
 * display-size class loaded by name; a check that GPS or network location is on; and setting
 * display side mode 1 on an activity window's attributes.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.location.LocationManager;
import android.view.WindowManager;

import com.hihonor.android.view.WindowManagerEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PrayerDisplayUtils {
    public static final int DEFAULT_MODE = 0;

    private static final String TAG = "PrayerAssistant_" + PrayerDisplayUtils.class.getSimpleName();

    private PrayerDisplayUtils() {
    }

    // Half of the screen width left after removing the display's safe insets.
    public static int getSafeCenterX() {
        // If the lookup fails or returns something other than a Rect, the empty rect keeps the
        // full width: width 1080 gives 540, while insets of 40 on each side give 500.
        Rect rect = new Rect();
        try {
            Class<?> safeInsetsCls = Class.forName("com.hihonor.android.view.ExtDisplaySizeUtilEx");
            Object obj = safeInsetsCls.newInstance();
            Method safeInsetsMtd = safeInsetsCls.getMethod("getDisplaySafeInsets");
            Object insets = safeInsetsMtd.invoke(obj);
            if (insets instanceof Rect) {
                rect = (Rect) insets;
            }
            CompassLog.info(TAG, "getDisplaySafeInsets -> rect : " + rect);

        } catch (ClassNotFoundException
                | NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                | InstantiationException e) {
            // After a caught reflective failure the center is still returned, from the full width.
            CompassLog.error(TAG, "reflect exception:");
        }
        return (DisplayUtils.getScreenWidth() - rect.left - rect.right) / 2;
    }

    public static boolean isLocationEnabled(Context context) {
        // A null context or missing LocationManager reports location as off; either provider being
        // on is enough.
        if (context == null) {
            return false;
        }
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void applySideMode(Activity activity) {
        if (activity == null) {
            CompassLog.error(TAG, "setDisplaySideMode -> activity is null");
            return;
        }
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(attrs);
        layoutParamsEx.setDisplaySideMode(1);
    }
}
