/*
 * Runs 10 s after a location request starts, unless a stop cancels it first, and ends that
 * request.
 */
package app.manager;

import app.util.CompassLog;

import com.hihonor.prayerassistant.model.environmentdata.LocationEnvironmentData;

final class LocationTimeoutTask
    implements Runnable
{
    final LocationController locationController;

    LocationTimeoutTask(LocationController controller)
    {
        locationController = controller;
    }

    @Override
    public final void run()
    {
        // The satellite count only decides whether this log line is written.
        if (locationController.satelliteCount == 0)
            CompassLog.info(LocationController.logTag, "removeUpdates GPS_PROVIDER");
        if (locationController.locationManager == null)
        {
            return;
        } else
        {
            // Both listeners are removed whether or not a fix arrived. Only a state still at
            // REQUESTING becomes FAILURE, so a SUCCESS stays.
            locationController.locationManager.removeUpdates(locationController.gpsListener);
            locationController.locationManager.removeUpdates(locationController.networkListener);
            LocationEnvironmentData enviromentData = locationController.getLocationData();
            if (enviromentData != null && enviromentData.getRequestState() == LocationEnvironmentData.RequestState.REQUESTING)
                enviromentData.setRequestState(LocationEnvironmentData.RequestState.FAILURE);
            if (!locationController.gnssStopped)
            {
                locationController.locationManager.unregisterGnssStatusCallback(locationController.gnssCallback);
                // Marks the callback as gone, so the stop path in LocationController does not
                // unregister it again.
                locationController.gnssStopped = true;
                return;
            }
            return;
        }
    }
}
