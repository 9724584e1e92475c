/*
 * Keeps a calibration cancel-or-finish flag in the PrayerAssistant shared preferences, so the flag
 * outlives the process. The getter rereads the stored value every time and mirrors it into a
 * field. The setter writes through with commit and sends no change notification. Because clear
 * writes the cancel value, each pause of the data manager resets the stored flag to cancel.
 */
package com.hihonor.prayerassistant.model.environmentdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.prayerassistant.model.AbstractModelManager;

public class CalibrateCancelStatusEnvironmentData extends AbstractEnvironmentData
{
    private static final String CALIBRATE_CANCEL_STATUS_KEY = "calibrateCancelStatusKey";

    /**
     * Stored values: 0 when calibration was cancelled, which is also the default when nothing is
     * stored, and 1 when it finished.
     */
    public static final int CALIBRATE_CANCEL_STATUS_CANCEL = 0;

    public static final int CALIBRATE_CANCEL_STATUS_FINISH = 1;

    private int mStatus = CALIBRATE_CANCEL_STATUS_CANCEL;

    public CalibrateCancelStatusEnvironmentData(AbstractModelManager abstractModelManager)
    {
        super(abstractModelManager);
    }

    /**
     * @see com.hihonor.prayerassistant.model.environmentdata.AbstractEnvironmentData#clear()
     */
    @Override
    public void clear()
    {
        Context context = mModelManager.getContext();
        if (context != null)
        {
            SharedPreferences.Editor editor = context.getSharedPreferences("PrayerAssistant", Context.MODE_PRIVATE).edit();
            editor.putInt(CALIBRATE_CANCEL_STATUS_KEY, CALIBRATE_CANCEL_STATUS_CANCEL);
            // commit writes synchronously, so the reset is in storage before clear returns.
            editor.commit();
        }
    }

    public long getCancelStatus()
    {
        Context context = mModelManager.getContext();
        // Without a context the result is the cancel value.
        int status = CALIBRATE_CANCEL_STATUS_CANCEL;
        if (context != null)
        {
            status = context.getSharedPreferences("PrayerAssistant", Context.MODE_PRIVATE).getInt(CALIBRATE_CANCEL_STATUS_KEY, CALIBRATE_CANCEL_STATUS_CANCEL);
        }
        mStatus = status;
        return mStatus;
    }

    public void setCancelStatus(int status)
    {
        // The field changes even when there is no context to store it in, but the next
        // getCancelStatus overwrites it from preferences or with the cancel value.
        mStatus = status;
        Context context = mModelManager.getContext();
        int setParam = mStatus;
        if (context != null)
        {
            SharedPreferences.Editor editor = context.getSharedPreferences("PrayerAssistant", Context.MODE_PRIVATE).edit();
            editor.putInt(CALIBRATE_CANCEL_STATUS_KEY, setParam);
            editor.commit();
        }
    }
}
