/*
 * Records the GNSS satellite count on the location controller each time the status changes, for
 * the timeout task to read; the other callbacks only defer to the base class.
 */
package app.manager;

import android.location.GnssStatus;

import app.util.CompassLog;

final class SatelliteStatusCallback extends android.location.GnssStatus.Callback
{
    final LocationController locationController;

    SatelliteStatusCallback(LocationController location)
    {
        super();
        locationController = location;
    }

    @Override
    public final void onFirstFix(int ttffMillis)
    {
        super.onFirstFix(ttffMillis);
    }

    @Override
    public final void onSatelliteStatusChanged(GnssStatus status)
    {
        super.onSatelliteStatusChanged(status);
        CompassLog.debug(LocationController.logTag, "gpsStatus onSatelliteStatusChanged");
        locationController.satelliteCount = status.getSatelliteCount();
    }

    @Override
    public final void onStarted()
    {
        super.onStarted();
    }

    @Override
    public final void onStopped()
    {
        super.onStopped();
    }
}
