/*
 * Device display helpers. init caches the application context, the screen size, the density, the
 * number formats, a table of angle labels and whether the device folds, and the other methods read
 * that cached state. The dp and px conversions do not multiply by the density itself; they pick a
 * fixed factor by matching the current density against short lists of values, with a separate
 * chain of factors on foldable devices. init must run first, because the density checks read the
 * cached context and throw a NullPointerException while it is null.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class DisplayUtils
{
    private static final String TAG = "PrayerAssistant_" + DisplayUtils.class.getSimpleName();
    /**
     * Zero until init reads the metrics, and it stays zero if init finds no WindowManager; float
     * division by zero in the px conversions then gives infinity or NaN rather than an exception.
     */
    private static float density = 0.0f;
    private static int screenWidth;
    private static int screenHeight;
    private static boolean isFoldable = false;
    private static DecimalFormat integerFormat;
    private static DecimalFormat decimalFormat;
    private static Context appContext;
    /**
     * Maps each whole angle from -359 to 359 to its locale-formatted text; init fills it while
     * holding the class lock.
     */
    private static SparseArray<String> angleStrings = new SparseArray<>();
    public static final int NONE = 0;

    private DisplayUtils() {
    }

    /**
     * On non-foldable devices the ranges are tried in the order 4, 5, 3, 1, 2, and a density that
     * matches none uses 3. For density 2.0 only range 2 matches, so dpToPx(16) returns 32.
     */
    public static int dpToPx(float values) {
        float val;

        // Foldable chain: a density below 1.8 uses 1.71, mid density uses 2.565, high density uses
        // 3.42, and anything else uses 2.565. A foldable at density 2.0 counts as mid, so 10 dp
        // becomes 25.65 and rounds to 26.
        if (isFoldable) {
            if (isLowDensity()) {
                val = 1.71f;
            } else {
                boolean isMidDensity = isMidDensity();
                val = 2.565f;
                if (!isMidDensity) {
                    val = isHighDensity() ? 3.42f : 2.565f;
                }
            }
            values = values * val;
        } else if (isDensityRange4()) {
            values *= 3.31f;
        } else if (isDensityRange5()) {
            values *= 2.2f;
        } else if (isDensityRange3()) {
            values *= 4.0f;
        } else {
            val = 3.0f;
            boolean inRange1 = isDensityRange1();
            if (!inRange1) {
                if (isDensityRange2()) val = 2.0f;
            }
            values *= val;
        }
        return Math.round(values);
    }

    /**
     * Uses the same factors as dpToPx, but range 2 is tested first: density 2.25, which is listed
     * in both range 1 and range 2, scales by 2 here and by 3 in dpToPx.
     */
    public static int scaleForDevice(int values) {
        float val;
        float scaled;

        if (isFoldable) {
            if (isLowDensity()) {
                val = 1.71f;
            } else {
                boolean isMidDensity = isMidDensity();
                val = 2.565f;
                if (!isMidDensity) {
                    val = isHighDensity() ? 3.42f : 2.565f;
                }
            }
            scaled = (float) values * val;
        } else {
            if (isDensityRange2()) {
                val = 2.0f;
            } else {
                boolean inRange1 = isDensityRange1();
                val = 3.0f;
                if (!inRange1) {
                    if (isDensityRange3()) {
                        val = 4.0f;
                    } else if (isDensityRange4()) {
                        val = 3.31f;
                    } else if (isDensityRange5()) {
                        val = 2.2f;
                    }
                }
            }
            scaled = (float) values * val;
        }

        return Math.round(scaled);
    }

    /**
     * Scales by the factor divided by the density rather than by the factor alone, so at density
     * 2.0 (range 2, factor 2) an input of 64 returns 64.
     */
    public static int pxToDp(float values) {
        float val;

        // The foldable factor choice matches dpToPx, and every branch applies the same formula.
        if (isFoldable) {
            if (isLowDensity()) {
                val = 1.71f;
                values = (values / density) * val;
            } else {
                boolean isMidDensity = isMidDensity();
                val = 2.565f;
                if (!isMidDensity && isHighDensity()) {
                    val = 3.42f;
                    values = (values / density) * val;
                } else {
                    values = (values / density) * val;
                }
            }
        } else if (isDensityRange3()) {
            val = 4.0f;
            values = (values / density) * val;
        } else {
            boolean inRange2 = isDensityRange2();
            val = 3.0f;
            if (!inRange2) {
                // Range 1 and every other density keep the factor 3; ranges 4 and 5 are not
                // consulted here, so density 3.31 also uses 3.
                isDensityRange1();
            } else {
                val = 2.0f;
            }

            values = (values / density) * val;
        }

        return Math.round(values);
    }

    /**
     * Synchronized on the class, the same lock init holds while refilling; it returns the shared
     * array itself, not a copy.
     */
    public static synchronized SparseArray<String> getAngleStrings() {
        return angleStrings;
    }

    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return NONE;
        } else {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the platform has no such dimension, and the height then
            // falls back to NONE.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : NONE;
        }
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static boolean hasCoarseLocationPermission() {
        Context appContext = DisplayUtils.appContext;
        // Always false before init, since no context is cached yet.
        if (appContext != null) {
            String PERM_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
            if (!TextUtils.isEmpty(PERM_COARSE_LOCATION) && appContext.checkSelfPermission(PERM_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Stores the application context, so the context passed in is not kept.
        DisplayUtils.appContext = context.getApplicationContext();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            DisplayUtils.screenWidth = metrics.widthPixels;
            // The usable height excludes the navigation bar; for example, 2340 px tall with a 130
            // px bar gives 2210.
            DisplayUtils.screenHeight = metrics.heightPixels - DisplayUtils.getNavigationBarHeight(context);
            DisplayUtils.density = metrics.density;
        }
        NumberFormat numberInstance = NumberFormat.getInstance();
        if (numberInstance instanceof DecimalFormat) {
            DisplayUtils.integerFormat = (DecimalFormat) numberInstance;
        }

        // Integer labels with no fractional digits, in the default locale's number format.
        DisplayUtils.integerFormat.setMaximumFractionDigits(0);
        DisplayUtils.integerFormat.setMinimumFractionDigits(0);
        NumberFormat numberFormat = NumberFormat.getInstance();
        if (numberFormat instanceof DecimalFormat) {
            DisplayUtils.decimalFormat = (DecimalFormat) numberFormat;
        }

        // Exactly one fractional digit, so 5 formats as 5.0 in a locale that uses a decimal point.
        DisplayUtils.decimalFormat.setMaximumFractionDigits(1);
        DisplayUtils.decimalFormat.setMinimumFractionDigits(1);
        synchronized (DisplayUtils.class) {
            // Cleared first so that a repeated init replaces the labels instead of mixing old and
            // new.
            if (angleStrings.size() != 0) {
                angleStrings.clear();
            }
            // Keys 0 to 359 and -1 to -359 give 719 entries; 360 and -360 are not present.
            for (int i = 0; i < 360; i++) {
                String angleText = DisplayUtils.integerFormat.format(i);
                angleStrings.put(i, angleText);
            }
            for (int j = -1; j > -360; j--) {
                String angleText = DisplayUtils.integerFormat.format(j);
                angleStrings.put(j, angleText);
            }
        }

        boolean isFoldableDevice = false;
        try {
            // Looked up by reflection; a missing class or method, or a failed call, is logged, and
            // the device is then treated as not foldable.
            Class<?> clazz = Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
            Method method = clazz.getMethod("isFoldable");
            Object hwFoldable = method.invoke(null);
            // A result that is not a Boolean is also treated as not foldable.
            if (hwFoldable instanceof Boolean) {
                isFoldableDevice = (Boolean) hwFoldable;
                if (isFoldableDevice) {
                    CompassLog.info(TAG, "isFoldableDeviceFull -> is Foldable");
                }
            }
        } catch (ClassNotFoundException e) {
            CompassLog.error(TAG, "isFoldableDeviceFull = no Class");
        } catch (NoSuchMethodException e) {
            CompassLog.error(TAG, "isFoldableDeviceFull = no Method");
        } catch (IllegalAccessException e) {
            CompassLog.error(TAG, "isFoldableDeviceFull = error IllegalAccess");
        } catch (InvocationTargetException e) {
            CompassLog.error(TAG, "isFoldableDeviceFull = error InvocationTarget");
        }

        DisplayUtils.isFoldable = isFoldableDevice;
    }

    /**
     * Ranges 1 to 3 use a 1e-7 tolerance, so they match only densities equal to a listed value;
     * 2.25 appears in both range 1 and range 2.
     */
    private static boolean isDensityRange1() {
        float density = appContext.getResources().getDisplayMetrics().density;
        float delta2 = 3.375F;
        if ((float) Math.abs(delta2 - density) < 1.0E-7) {
            return true;
        }

        float delta3 = 3.0F;
        if ((float) Math.abs(delta3 - density) < 1.0E-7) {
            return true;
        }

        float delta4 = 2.25F;
        return ((float) Math.abs(delta4 - density) < 1.0E-7);
    }

    private static boolean isDensityRange2() {
        float density = appContext.getResources().getDisplayMetrics().density;
        float delta2 = 2.25F;
        if ((float) Math.abs(delta2 - density) < 1.0E-7) {return true;}
        float delta3 = 2.0F;
        if ((float) Math.abs(delta3 - density) < 1.0E-7) {return true;}
        float delta4 = 1.7F;
        return (float) Math.abs(delta4 - density) < 1.0E-7;
    }
    private static boolean isDensityRange3() {
        float density = appContext.getResources().getDisplayMetrics().density;
        float delta2 = 4.5F;
        if ((float) Math.abs(delta2 - density) < 1.0E-7) {
            return true;
        }

        float delta3 = 4.0F;
        if ((float) Math.abs(delta3 - density) < 1.0E-7) {
            return true;
        }

        float delta4 = 3.4F;
        return (float) Math.abs(delta4 - density) < 1.0E-7;
    }

    /**
     * Ranges 4 and 5 accept densities within 0.01 of a listed value; for example, 3.305 counts as
     * 3.31.
     */
    private static boolean isDensityRange4() {
        float density = appContext.getResources().getDisplayMetrics().density;
        float delta2 = 3.75F;
        if ((float) Math.abs(delta2 - density) < 0.01) {
            return true;
        }

        float delta3 = 3.31F;
        if ((float) Math.abs(delta3 - density) < 0.01) {
            return true;
        }

        float delta4 = 2.81F;
        return (float) Math.abs(delta4 - density) < 0.01;
    }

    private static boolean isDensityRange5() {
        float density = appContext.getResources().getDisplayMetrics().density;
        float delta2 = 2.49F;
        if (Math.abs(delta2 - density) < 0.01) return true;
        float delta3 = 2.2F;
        if (Math.abs(delta3 - density) < 0.01) return true;
        float delta4 = 1.86F;
        return Math.abs(delta4 - density) < 0.01;
    }

    /**
     * True for densities strictly between 1.9 and 2.5, or equal to 2.6875 within 0.0001.
     */
    private static boolean isMidDensity() {
        float density = appContext.getResources().getDisplayMetrics().density;
        float range1Low = 1.9F;
        float range1High = 2.5F;
        float range2 = 2.6875F;
        if (density > range1Low && density < range1High) return true;
        return Math.abs(density - range2) < 0.0001F;
    }

    private static boolean isLowDensity() {
        float density = appContext.getResources().getDisplayMetrics().density;
        float delta = 1.8F;
        return (density < delta);
    }

    /**
     * True above 2.7 or within 0.01 of 2.55; a foldable density that matches none of the low, mid
     * or high checks, such as 2.6 or 1.85, falls through to the 2.565 factor.
     */
    private static boolean isHighDensity() {
        float density = appContext.getResources().getDisplayMetrics().density;
        float delta2 = 2.7F;
        if (density > delta2) return true;
        float delta3 = 2.55F;
        return Math.abs(density - delta3) < 0.01F;
    }

    public static boolean isMagicSdk() {
        // True when the vendor SDK level is 26 or higher; the level is logged on every call.
        boolean isSdkVersion26 = (Build.VERSION.MAGIC_SDK_INT >= 26);
        CompassLog.info(TAG, "current version = " + Build.VERSION.MAGIC_SDK_INT);
        return isSdkVersion26;
    }

    public static int pxToDpRounded(float f) {
        // Adds 0.5 and then truncates. At density 3.0, 100 px gives 33.83 and returns 33, while
        // -100 px gives -32.83 and returns -32, because the cast truncates toward zero.
        return (int) ((f / DisplayUtils.density) + 0.5F);
    }
}
