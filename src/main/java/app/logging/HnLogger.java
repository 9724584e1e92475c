/*
 * Static helpers that write error and warning lines to the Android log under the caller's tag,
 * prefixing each message with a label naming its level, so "x" logs as "Error HnLogger : x".
 * Loading the class first runs a static initializer that queries system properties through
 * ReflectUtils.
 */
package app.logging;

import app.util.ReflectUtils;

import android.util.Log;

public final class HnLogger {

    // Reads the log related system properties; the results are not used.
    static {
        "1".equals(ReflectUtils.getSystemProperty(new Class[]{String.class, String.class},
                new Object[]{"hn.uikit.debuggable", "0"}));
        if (!"1".equals(ReflectUtils.getSystemProperty(new Class[]{String.class, String.class},
                new Object[]{"ro.debuggable", "0"}))
                && !"3".equals(ReflectUtils.getSystemProperty(new Class[]{String.class, String.class},
                new Object[]{"ro.logsystem.usertype", "1"}))) {
            "5".equals(ReflectUtils.getSystemProperty(new Class[]{String.class, String.class},
                    new Object[]{"ro.logsystem.usertype", "1"}));
        }
    }

    public static void logError(String tag, String msg, Exception e) {
        String errMsg = "Error HnLogger : " + msg;
        Log.e(tag, errMsg, e);
    }

    public static void logWarning(String tag, String msg) {
        String errMsg = "Warning HnLogger : " + msg;
        // No throwable is attached to warnings.
        Log.w(tag, errMsg, null);
    }
}
