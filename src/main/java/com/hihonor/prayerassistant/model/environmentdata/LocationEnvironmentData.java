/*
 * Holds the latest location together with provider availability, request progress and a vdop
 * value. Listeners hear only about new locations and vdop changes, and only once a location
 * exists. Provider flags and request state change silently. Each location is wrapped in a
 * LocationElement with its provider and creation time.
 */
package com.hihonor.prayerassistant.model.environmentdata;

import app.util.CompassLog;

import android.location.Location;
import android.location.LocationManager;

import com.hihonor.prayerassistant.model.AbstractModelManager;
import com.hihonor.prayerassistant.model.dataunit.LocationElement;

public class LocationEnvironmentData extends AbstractEnvironmentData
{
    private static final String TAG = "PrayerAssistant_" + LocationEnvironmentData.class.getSimpleName();

    private LocationElement mLocationElement;

    private boolean mIsNetworkEnable = false;

    private boolean mIsGpsEnable = false;

    private RequestState mRequestState = RequestState.DEFAULT;

    /**
     * Starts at 999 so a realistic first value differs from it and is stored.
     */
    private float mVdop = 999.0F;

    public LocationEnvironmentData(AbstractModelManager modelManager)
    {
        super(modelManager);
    }

    public LocationElement getElement()
    {
        return mLocationElement;
    }

    public boolean getIsEnable()
    {
        return mIsNetworkEnable || mIsGpsEnable;
    }

    public RequestState getRequestState()
    {
        return mRequestState;
    }

    @Override
    public void notify(boolean uiRefresh)
    {
        // Notifications are suppressed until a location has been set, and listeners always get
        // uiRefresh true whatever the caller passed.
        if (mLocationElement != null)
        {
            super.notify(true);
        }
    }

    public void setIsEnable(boolean isEnable, String provider)
    {
        // Only network and GPS providers are tracked; any other provider name leaves both flags
        // unchanged, and getIsEnable stays true while either flag is set.
        if (LocationManager.NETWORK_PROVIDER.equals(provider))
        {
            mIsNetworkEnable = isEnable;
        }
        else if (LocationManager.GPS_PROVIDER.equals(provider))
        {
            mIsGpsEnable = isEnable;
        }
        else
        {
            CompassLog.debug(TAG, "isEnable other --");
        }
        CompassLog.debug(TAG, "getIsEnable --" + (!(mIsNetworkEnable || mIsGpsEnable)));
    }

    /**
     * 存储信息；<br>
     */
    public void setLocation(Location location, String provider, long createTime)
    {
        // The new element makes mLocationElement non-null, so this notify always reaches
        // listeners.
        mLocationElement = new LocationElement(location, provider, createTime);
        
        notify(true);
    }

    public void setRequestState(RequestState requestState)
    {
        mRequestState = requestState;
    }

    public void setVdop(float vdop)
    {
        // Changes within 1e-5 count as equal and are dropped. Example: 2.5 then 2.500001 is
        // ignored, while 2.5 then 2.6 is stored and notifies.
        if (Math.abs(mVdop - vdop) <= 1e-05F)
        {
            return;
        }

        mVdop = vdop;
        
        notify(true);
    }

    public enum RequestState
    {
        DEFAULT,REQUESTING,SUCCESS,FAILURE
    }

}
