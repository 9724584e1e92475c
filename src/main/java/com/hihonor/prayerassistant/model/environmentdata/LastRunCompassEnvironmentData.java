/*
 * Reads three long values from the PrayerAssistant shared preferences: when the compass page was
 * last entered, when it was last left, and the last recorded accuracy. Writes go through
 * ReflectUtils.putLong with the same keys the getters read. No method here notifies listeners.
 * Every method is synchronized on this instance, so a read cannot run alongside a write through
 * this object. clear is not overridden, so pausing leaves the values untouched.
 */
package com.hihonor.prayerassistant.model.environmentdata;

import app.util.CompassLog;
import app.util.ReflectUtils;

import android.content.Context;

import com.hihonor.prayerassistant.model.AbstractModelManager;

/**
 *
 * Stores the times of the last compass run and the last recorded accuracy in the preferences.
 *
 */
public class LastRunCompassEnvironmentData extends AbstractEnvironmentData
{
    private static final String TAG = "PrayerAssistant_" + LastRunCompassEnvironmentData.class.getSimpleName();

    private static final String LAST_ENTER_KEY = "last_enter_key";

    private static final String LAST_EXIT_KEY = "last_exit_key";

    private static final String LAST_ACCURACY_KEY = "last_accuracy_key";

    public LastRunCompassEnvironmentData(AbstractModelManager modelManager)
    {
        super(modelManager);
    }

    public synchronized long getEnterCompass()
    {
        Context context = mModelManager.getContext();
        if (context != null)
        {
            // Without a context, or when nothing is stored yet, each getter returns 0.
            return context.getSharedPreferences("PrayerAssistant", Context.MODE_PRIVATE).getLong(
                LAST_ENTER_KEY, 0);
        }
        return 0;
    }

    public synchronized long getExitCompass()
    {
        Context context = mModelManager.getContext();
        if (context != null)
        {
            return context.getSharedPreferences("PrayerAssistant", Context.MODE_PRIVATE).getLong(
                LAST_EXIT_KEY, 0);
        }
        return 0;
    }

    public synchronized long getLastRecordAccuracy()
    {
        Context context = mModelManager.getContext();
        if (context != null)
        {
            return context.getSharedPreferences("PrayerAssistant", Context.MODE_PRIVATE).getLong(
                LAST_ACCURACY_KEY, 0);
        }
        return 0;
    }

    /**
     * 设置上次进入指北针页面的长整型时间
     *
     * @param time 上次进入指北针页面的长整型时间
     */
    public synchronized void setEnterCompass(long time)
    {
        CompassLog.error(TAG, "setEnterCompass>>>> ");
        ReflectUtils.putLong(mModelManager.getContext(), LAST_ENTER_KEY, time);

    }

    /**
     * 设置上次退出指北针页面的长整型时间
     *
     * @param time 上次退出指北针页面的长整型时间
     */
    public synchronized void setExitCompass(long time)
    {
        CompassLog.error(TAG, "setExitCompass>>>> ");
        ReflectUtils.putLong(mModelManager.getContext(), LAST_EXIT_KEY, time);
    }

    public synchronized void setLastRecordAccuracy(long saveCalibrateGone)
    {
        // The argument is stored under the accuracy key and read back by getLastRecordAccuracy.
        ReflectUtils.putLong(mModelManager.getContext(), LAST_ACCURACY_KEY, saveCalibrateGone);
    }

}
