/*
 * Requests position fixes from the gps and network providers while the screen is resumed and
 * location permission is held, and reports progress through LocationEnvironmentData.
 * recordLocation is the single switch: starting registers the provider listeners, the GNSS status
 * callback, an NMEA listener and a timeout task, and stopping undoes them. onResume and permission
 * changes drive it, and onPause stops it. The helper classes read and write this controller's
 * package fields. The request state moves from REQUESTING to SUCCESS on a fix, to FAILURE on
 * timeout, or to DEFAULT on a stop.
 */
package app.manager;

import android.content.Context;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Handler;

import app.callback.NmeaVdopParser;
import app.util.CompassLog;

import com.hihonor.prayerassistant.model.AbstractModelManager;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.LocationEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.LocationPermissionEnvironmentData;

public final class LocationController extends BaseController
{
    static final String logTag = "PrayerAssistant_" + LocationController.class.getSimpleName();
    private LocationEnvironmentData locationData;
    LocationManager locationManager;
    ProviderLocationListener networkListener;
    ProviderLocationListener gpsListener;
    /**
     * Written by SatelliteStatusCallback and read by LocationTimeoutTask.
     */
    int satelliteCount;
    /**
     * True once the timeout has unregistered the GNSS status callback, so a later stop skips
     * unregistering it again.
     */
    boolean gnssStopped;
    private boolean recordingLocation;
    /**
     * Guards onResume against starting updates twice without an onPause in between.
     */
    private boolean initialized;
    private Handler handler;
    private NmeaVdopParser nmeaRecorder;
    GnssStatus.Callback gnssCallback;
    private Runnable timeoutTask;

    public LocationController(Context context)
    {
        super(context);
        networkListener = new ProviderLocationListener(this, "network");
        gpsListener = new ProviderLocationListener(this, "gps");
        satelliteCount = 0;
        gnssStopped = false;
        // new Handler() binds to the constructing thread's Looper, so the timeout task runs on
        // that thread.
        handler = new Handler();
        gnssCallback = new SatelliteStatusCallback(this);
        timeoutTask = new LocationTimeoutTask(this);
        locationManager = context.getSystemService(LocationManager.class);
        initialized = false;
    }

    /**
     * Looks the data up only while the cache is null; once found, it is kept.
     */
    final LocationEnvironmentData getLocationData()
    {
        AbstractModelManager modelManager = getModelManager();
        if (locationData == null && modelManager != null)
            locationData = (LocationEnvironmentData) modelManager.getEnvironmentData(LocationEnvironmentData.class);
        return locationData;
    }

    /**
     * Starts updates when isRecord is true and stops them when false, but only when that differs
     * from recordingLocation; a repeated value only logs. A start is refused outright, leaving
     * recordingLocation unchanged, when permission data exists and reports no permission.
     */
    private void recordLocation(boolean isRecord)
    {
        if (isRecord)
        {
            AbstractModelManager modelManager = getModelManager();
            if (modelManager != null)
            {
                LocationPermissionEnvironmentData locationPermission = (LocationPermissionEnvironmentData) modelManager.getEnvironmentData(LocationPermissionEnvironmentData.class);
                if (locationPermission != null && !locationPermission.getPremission())
                    return;
            }
        }
        CompassLog.info(logTag, "--recordLocation isRrecord=" + isRecord + ", isRecordLocation=" + recordingLocation);
        if (recordingLocation != isRecord)
        {
            recordingLocation = isRecord;
            if (isRecord)
            {
                boolean found = false;
                if (locationManager != null)
                {
                    // Each provider has its own try, so a failure on gps still lets network be
                    // requested.
                    try
                    {
                        if (locationManager.getProvider("gps") != null)
                        {
                            CompassLog.info(logTag, "requestLocationUpdates GPS_PROVIDER");
                            // At most one update per 10 s and per 10 m of movement.
                            locationManager.requestLocationUpdates("gps", 10000L, 10F, gpsListener);
                            found = true;
                            locationManager.registerGnssStatusCallback(gnssCallback);
                            gnssStopped = false;
                        }
                    }
                    catch (SecurityException e)
                    {
                        CompassLog.warn(logTag, "fail to request glocation update, ignore");
                    }
                    catch (IllegalArgumentException e)
                    {
                        CompassLog.warn(logTag, "provider does not exist ");
                    }
                    try
                    {
                        if (locationManager.getProvider("network") != null)
                        {
                            CompassLog.info(logTag, "requestLocationUpdates NETWORK_PROVIDER");
                            locationManager.requestLocationUpdates("network", 10000L, 10F, networkListener);
                            found = true;
                        }
                    }
                    catch (SecurityException e)
                    {
                        CompassLog.warn(logTag, "fail to request nlocation update, ignore");
                    }
                    catch (IllegalArgumentException e)
                    {
                        CompassLog.warn(logTag, "provider does not exist ");
                    }
                    // The state becomes REQUESTING and the 10 s timeout starts only when at least
                    // one provider accepted the request.
                    if (found)
                    {
                        CompassLog.info(logTag, "requestLocationUpdates \u5B9A\u4F4D");
                        LocationEnvironmentData enviromentData = getLocationData();
                        if (enviromentData != null)
                            enviromentData.setRequestState(LocationEnvironmentData.RequestState.REQUESTING);
                        // Give up on the request if no fix arrives in time
                        handler.postDelayed(timeoutTask, 10000L);
                    }
                    // The NMEA listener is added even when no provider was found. It reuses the
                    // parser built in onResume, and builds one when a stop has cleared it.
                    try
                    {
                        if (nmeaRecorder == null)
                            nmeaRecorder = new NmeaVdopParser(getModelManager());
                        locationManager.addNmeaListener(nmeaRecorder);
                    }
                    catch (SecurityException e)
                    {
                        CompassLog.warn(logTag, "fail to request location Nmea update, ignore");
                    }
                    catch (IllegalArgumentException e)
                    {
                        CompassLog.warn(logTag, "provider does not exist ");
                    }
                    CompassLog.debug(logTag, "startReceivingLocationUpdates");
                }
            } else
            if (locationManager != null)
            {
                locationManager.removeUpdates(gpsListener);
                locationManager.removeUpdates(networkListener);
                LocationEnvironmentData enviromentData = getLocationData();
                // Only REQUESTING is reset; a SUCCESS or FAILURE already reached stays in the
                // model.
                if (enviromentData != null && enviromentData.getRequestState() == LocationEnvironmentData.RequestState.REQUESTING)
                    enviromentData.setRequestState(LocationEnvironmentData.RequestState.DEFAULT);
                if (nmeaRecorder != null)
                {
                    locationManager.removeNmeaListener(nmeaRecorder);
                    nmeaRecorder = null;
                }
                if (!gnssStopped)
                    locationManager.unregisterGnssStatusCallback(gnssCallback);
                // Drops the pending timeout, so after restartLocationUpdates only the newly posted
                // one remains.
                handler.removeCallbacks(timeoutTask);
                CompassLog.debug(logTag, "stopReceivingLocationUpdates");
            }
        }
    }

    @Override
    public final void onPause()
    {
        recordLocation(false);
        nmeaRecorder = null;
        initialized = false;
    }

    @Override
    public final void onResume()
    {
        if (initialized)
        {
            CompassLog.info(logTag, "onResume isInitialize -- true");
            return;
        } else
        {
            AbstractModelManager modelManager = getModelManager();
            // A fresh parser is built with the current model manager before updates start.
            nmeaRecorder = new NmeaVdopParser(modelManager);
            recordLocation(true);
            initialized = true;
            return;
        }
    }

    @Override
    public final void onEnvironmentDataChanged(EnvironmentData data, boolean uiRefresh)
    {
        // Granted permission starts updates and revoked permission stops them; a value equal to
        // the current state changes nothing.
        if (data instanceof LocationPermissionEnvironmentData)
            recordLocation(((LocationPermissionEnvironmentData) data).getPremission());
    }

    /**
     * Stopping first makes the start path run again, since recordLocation ignores a start while
     * already recording. This re-requests both providers and restarts the 10 s timeout.
     */
    public final void restartLocationUpdates()
    {
        recordLocation(false);
        recordLocation(true);
    }
}
