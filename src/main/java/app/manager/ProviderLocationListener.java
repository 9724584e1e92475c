/*
 * Receives fixes for one named provider and writes them, with the provider name and the time of
 * receipt, into the controller's LocationEnvironmentData. One instance exists per provider, and
 * both instances write into the same cached data object.
 */
package app.manager;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import app.util.CompassLog;

import com.hihonor.prayerassistant.model.environmentdata.LocationEnvironmentData;

final class ProviderLocationListener
    implements LocationListener
{
    private boolean enabled;
    final LocationController locationController;
    private String provider;

    ProviderLocationListener(LocationController locationcontroller, String provider)
    {
        locationController = locationcontroller;
        enabled = false;
        this.provider = provider;
    }

    @Override
    public final void onLocationChanged(Location location)
    {
        // A fix at exactly 0,0 latitude and longitude is treated as no fix and dropped.
        if (location == null || location.getLatitude() == 0.0D && location.getLongitude() == 0.0D)
            return;
        enabled = true;
        LocationEnvironmentData data = locationController.getLocationData();
        CompassLog.warn(LocationController.logTag, "Provide : " + provider);
        if (data != null)
        {
            data.setRequestState(LocationEnvironmentData.RequestState.SUCCESS);
            // The timestamp is the wall-clock time of receipt, not the time stored in the fix.
            data.setLocation(location, provider, System.currentTimeMillis());
            data.setIsEnable(enabled, provider);
        }
    }

    @Override
    public final void onProviderDisabled(String provider)
    {
        // The provider argument, not the field, names the provider passed to setIsEnable here.
        enabled = false;
        LocationEnvironmentData data = locationController.getLocationData();
        if (data != null)
        {
            data.setIsEnable(enabled, provider);
            return;
        } else
        {
            return;
        }
    }

    @Override
    public final void onProviderEnabled(String provider)
    {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras)
    {
        // OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE clear the flag; AVAILABLE leaves it unchanged.
        if (status == LocationProvider.OUT_OF_SERVICE)
            enabled = false;
        else
        if (status == LocationProvider.TEMPORARILY_UNAVAILABLE)
            enabled = false;
    }
}
