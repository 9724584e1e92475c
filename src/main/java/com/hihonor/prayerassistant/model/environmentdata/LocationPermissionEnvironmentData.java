/*
 * Stores whether the user allowed location use in the PrayerAssistant shared preferences,
 * defaulting to false. setData records the current time through ReflectUtils, writes the flag with
 * commit and then notifies listeners. getPremission rereads the stored flag each time and mirrors
 * it into a field. clear is overridden as empty, so pausing keeps the value.
 */
package com.hihonor.prayerassistant.model.environmentdata;

import app.util.ReflectUtils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.prayerassistant.model.AbstractModelManager;

public class LocationPermissionEnvironmentData extends AbstractEnvironmentData
{
    private static final String LOCATION_PREMISSION_KEY = "locationPermissionKey";
    private static final String LOCATION_SET_DATA_TIME_KEY = "locationSetDataTimeKey";
    private Context mContext = null;
    private boolean mIsAllowUseLocation = false;

    public LocationPermissionEnvironmentData(AbstractModelManager modelManager)
    {
        super(modelManager); 
        if(modelManager != null)
        {
            mContext = modelManager.getContext();
        }
    }

    /**
     * @see com.hihonor.prayerassistant.model.environmentdata.AbstractEnvironmentData#clear()
     */
    @Override
    public void clear()
    {
    }

    public boolean getPremission()
    {
        Context context = mModelManager.getContext();
        // Without a context the answer is false.
        boolean isAllowUseLocation = false;
        if (context != null)
        {
            isAllowUseLocation = context.getSharedPreferences("PrayerAssistant", Context.MODE_PRIVATE).getBoolean(LOCATION_PREMISSION_KEY, false);

        }
        mIsAllowUseLocation = isAllowUseLocation;
        return mIsAllowUseLocation;
    }

    public void setData(boolean isAllowUseLocation)
    {
        mIsAllowUseLocation = isAllowUseLocation;
        // Wall-clock milliseconds at the moment of the call, stored under a separate key from the
        // flag.
        long time = System.currentTimeMillis();
        ReflectUtils.putLong(mModelManager.getContext(), LOCATION_SET_DATA_TIME_KEY, time);
        Context context = mModelManager.getContext();
        boolean setParam = mIsAllowUseLocation;
        if (context != null)
        {
            SharedPreferences.Editor editor = context.getSharedPreferences("PrayerAssistant", Context.MODE_PRIVATE).edit();
            editor.putBoolean(LOCATION_PREMISSION_KEY, setParam);
            // commit writes synchronously, so listeners notified next read the new value from
            // storage.
            editor.commit();
        }
        notify(true);
    }

}
