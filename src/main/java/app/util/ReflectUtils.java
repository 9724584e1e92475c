/*
 * Static helpers for writing a long preference and for calling static platform methods through
 * reflection, mainly SystemProperties.get. Failures are logged through CompassLog and turned into
 * a null result rather than an exception.
 */
package app.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Preference and reflection helpers.
 */
public final class ReflectUtils {
    private static final String TAG = "PrayerAssistant_" + ReflectUtils.class.getSimpleName();

    private ReflectUtils() {
    }

    /**
     * Writes the value into the "PrayerAssistant" preferences that the getters read; commit writes
     * synchronously.
     */
    public static void putLong(Context context, String key, long value) {
        // A null context is skipped without any log.
        if (context != null) {
            context.getSharedPreferences("PrayerAssistant", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
        }
    }

    /**
     * Calls the platform's SystemProperties.get with the given types and arguments; null where it
     * fails.
     */
    public static String getSystemProperty(Class<?>[] types, Object[] args) {
        try {
            // types and args must match one of get's declared overloads; a mismatch fails inside
            // invokeMethod and yields null.
            Object value = invokeMethod("get", types, args, Class.forName("android.os.SystemProperties"));
            return value == null ? null : value.toString();
        } catch (ClassNotFoundException e) {
            CompassLog.error(TAG, "getSystemProperty ClassNotFoundException");
            return null;
        }
    }

    /**
     * Calls the static method of cls and returns its result, null where it fails.
     */
    public static Object invokeMethod(String name, Class<?>[] types, Object[] args, Class<?> cls) {
        try {
            Method method = cls.getDeclaredMethod(name, types);
            // setAccessible allows non-public methods; the null receiver makes invoke call a
            // static method, and for an instance method the resulting exception is caught and null
            // returned.
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            CompassLog.error(TAG, "invokeMethod " + name + " " + e.getClass().getSimpleName());
            return null;
        }
    }
}
