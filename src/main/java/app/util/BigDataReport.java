/*
 * Sends analytics events through the HiView reporting API. Event-style reports build a small JSON
 * string and go through reportEvent, which does nothing unless the magic SDK check passed when the
 * class loaded, and which adds a fixed offset to the event id. reportJson and reportError send a
 * prebuilt JSONObject under the given id, without that check.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class BigDataReport
{
    public static final int NONE = 0;
    /**
     * Computed once when the class loads, so it gates every reportEvent call for the life of the
     * process.
     */
    private static boolean enabled = DisplayUtils.isMagicSdk();

    public static void reportJson(int id, JSONObject json) {
        try {
            HiViewEx.report(HiViewEx.byJson(id, json));
        } catch (NoClassDefFoundError e) {
            // Reached when the HiView classes are absent at runtime; the report is dropped and
            // only logged.
            CompassLog.error("PrayerAssistantBigDataReport", "Only MAGIC version has HiEvent api, do not worried");
        }

    }

    public static void reportIntValue(Context context, int statusId, String key, int value) {
        // Status ids above 203 are ignored, so the event id that reportEvent builds never exceeds
        // 991210203.
        if (statusId > 203) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // For key "steps" and value 5 this yields {"steps":5}.
        String template = "{\"" + key + "\":%d}" ;
        String json = String.format(Locale.ENGLISH, template, value);
        reportEvent(context, statusId, json);
    }

    public static void reportCalibrateStatus(Context context, String statusDesc) {
        String key = "prayerassistant_calibrate_status";
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String template = "{\"" + key + "\":\"%s\"}";
        String json = String.format(Locale.ENGLISH, template, statusDesc);
        reportEvent(context, 201, json);
    }

    public static void reportStart(Context context) {
        reportEvent(context, 200, "");
    }

    public static void reportError(Context context, String desc) {
        if (context == null) {
            return;
        }
        JSONObject errorInfo = new JSONObject();
        try {
            errorInfo.put("errordesc", desc);
        } catch (JSONException je) {
            CompassLog.error("PrayerAssistantBigDataReport", "putInJsonObject. key: "+ "errordesc" + ", value: " + desc);
        }
        // Uses this id as is; unlike reportEvent, it adds no offset and skips the enabled check.
        reportJson(907806001, errorInfo);
    }

    private static void reportEvent(Context context, int eventId, String json) {
        if (!enabled) {
            return;
        }
        HiEventEx hiEventEx;
        if (TextUtils.isEmpty(json)) {
            int bigDataEventBaseId = 991210000; // 大数据上报事件基础ID
            // With no payload a bare event is made; for example, reportStart's id 200 becomes
            // 991210200.
            hiEventEx = new HiEventEx(bigDataEventBaseId + eventId);
        } else {
            int bigDataEventBaseId = 991210000; // 大数据上报事件基础ID
            hiEventEx = HiViewEx.byJson(eventId + bigDataEventBaseId, json);
        }
        // The event returned by putAppInfo is the one that gets reported, so the return value is
        // kept.
        hiEventEx = hiEventEx.putAppInfo(context);
        HiViewEx.report(hiEventEx);
    }

}
