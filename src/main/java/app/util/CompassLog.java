/*
 * Logging wrapper that writes every message under the single tag CompassTool, with the caller's
 * tag and a level marker prefixed. Errors and warnings are always written. Debug and info depend
 * on flags that start true and are overwritten by the static initializer from vendor switches on
 * android.util.Log, when those fields exist.
 */
package app.util;

import android.util.Log;

import java.lang.reflect.Field;

public final class CompassLog
{
    private static boolean debugEnabled = true;
    private static boolean infoEnabled = true;

    public static void debug(String tag, String msg) {
        boolean isLoggable = Log.isLoggable(tag, Log.DEBUG);
        // Either the global debug flag or a debug log level set for this tag enables the message.
        if (debugEnabled || isLoggable)
            Log.d("CompassTool", tag + " d:" + msg);
    }

    public static void error(String tag, String msg) {
        Log.e("CompassTool", tag + " e:" + msg);
    }

    public static void info(String tag, String msg) {
        if (infoEnabled)
            Log.i("CompassTool", tag + " i:" + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w("CompassTool", tag + " w: " + msg);
    }

    // Reads the vendor log switches exposed as static fields on android.util.Log
    static {
        String TAG = "PrayerAssistant_Log";
        try {
            // All three fields are looked up before any flag is assigned, so a missing field
            // leaves both flags at true.
            Field fieldLog = Log.class.getField("HWLog");
            Field fieldModule = Log.class.getField("HWModuleLog");
            Field fieldInfo = Log.class.getField("HWINFO");
            debugEnabled = fieldLog.getBoolean(null);
            infoEnabled = fieldInfo.getBoolean(null);
            boolean moduleFlag = fieldModule.getBoolean(null);
            // The module switch alone enables a level only when the fixed tag is loggable at that
            // level.
            debugEnabled = debugEnabled || moduleFlag && Log.isLoggable(TAG, Log.DEBUG);
            infoEnabled = infoEnabled || moduleFlag && Log.isLoggable(TAG, Log.INFO);
            info(TAG, "HwDebug:" + debugEnabled + " HwModuleDebug:" + moduleFlag);
        } catch (IllegalArgumentException e) {
            error(TAG, "e:getLogField--IllegalArgumentException");
        } catch (IllegalAccessException e) {
            error(TAG, "e:getLogField--IllegalAccessException");
        } catch (NoSuchFieldException noSuchFieldException) {
            error(TAG, "e:getLogField--NoSuchFieldException");
        }
    }
}
