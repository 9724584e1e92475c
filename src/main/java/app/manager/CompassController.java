/*
 * Watches the magnetic field sensor while the screen is resumed and turns each reading's accuracy
 * into a need-calibrate flag. onResume registers CompassSensorListener and restores, from
 * LastRunCompassEnvironmentData, the time accuracy was last good. onPause unregisters the
 * listener, stores that time back and resets the cached values. For each event the listener calls
 * needsCalibration and writes changes into CalibrateEnvironmentData and
 * OrientationAccuracyEnvironmentData. The two static accessors look that data up once and keep it.
 */
package app.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import app.util.BigDataReport;
import app.util.CompassLog;

import com.hihonor.prayerassistant.model.AbstractModelManager;
import com.hihonor.prayerassistant.model.environmentdata.CalibrateEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.LastRunCompassEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.OrientationAccuracyEnvironmentData;

public final class CompassController extends BaseController
{
    private SensorManager sensorManager;
    private OrientationAccuracyEnvironmentData accuracyData;
    private CalibrateEnvironmentData calibrateData;
    private SensorEventListener sensorListener;
    /**
     * Last accuracy written to the model, read and written by the listener; -1 makes the next
     * event write again.
     */
    int accuracy;
    int needCalibrateFlag;
    /**
     * Last flag written to the model, compared by the listener so that only changes are written;
     * set to -1 after construction and onPause.
     */
    int lastNeedCalibrate;
    /**
     * Set by the first needsCalibration call that gets past the long-absence check and never
     * cleared by onPause or onResume, so that rule applies only until a call passes it.
     */
    private boolean hasChecked;
    /**
     * Wall-clock millis when accuracy was last above the device threshold; 1 means none recorded,
     * which makes the hour rule in needsCalibration true until a good reading arrives.
     */
    private long lastAccuracyTime;

    public CompassController(Context context)
    {
        super(context);
        accuracy = -1;
        needCalibrateFlag = -1;
        lastNeedCalibrate = -1;
        hasChecked = false;
        lastAccuracyTime = 1L;
        sensorListener = new CompassSensorListener(this);
        sensorManager = context.getSystemService(SensorManager.class);
    }

    /**
     * Looks the data up only while the cache is null; once found, it is kept for the controller's
     * life.
     */
    static CalibrateEnvironmentData getCalibrateData(CompassController controller)
    {
        AbstractModelManager modelManager = controller.getModelManager();
        if (controller.calibrateData == null && modelManager != null)
            controller.calibrateData = (CalibrateEnvironmentData) modelManager.getEnvironmentData(CalibrateEnvironmentData.class);
        return controller.calibrateData;
    }

    static OrientationAccuracyEnvironmentData getAccuracyData(CompassController controller)
    {
        AbstractModelManager modelManager = controller.getModelManager();
        if (controller.accuracyData == null && modelManager != null)
            controller.accuracyData = (OrientationAccuracyEnvironmentData) modelManager.getEnvironmentData(OrientationAccuracyEnvironmentData.class);
        return controller.accuracyData;
    }

    @Override
    public final void onPause()
    {
        sensorManager.unregisterListener(sensorListener);
        accuracy = -1;
        lastNeedCalibrate = -1;
        AbstractModelManager modelManager = getModelManager();
        if (modelManager != null)
        {
            LastRunCompassEnvironmentData runData = (LastRunCompassEnvironmentData) modelManager.getEnvironmentData(LastRunCompassEnvironmentData.class);
            if (runData != null)
            {
                // Persists the last good-accuracy time, so the next onResume continues the hour
                // rule across pauses.
                runData.setLastRecordAccuracy(lastAccuracyTime);
                lastAccuracyTime = 1L;
            }
        }
    }

    @Override
    public final void onResume()
    {
        Sensor magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (magnetometerSensor != null)
        {
            // The sampling period is in microseconds: 50000 asks for about 20 events per second.
            sensorManager.registerListener(sensorListener, magnetometerSensor, 50000);
        } else
        {
            BigDataReport.reportError(context, "not support sensor of magnetic field");
            CompassLog.error("PrayerAssistant_MagneticSensorController", "run without MAGNETIC FIELD sensor.");
        }
        AbstractModelManager modelManager = getModelManager();
        if (modelManager != null)
        {
            LastRunCompassEnvironmentData runData = (LastRunCompassEnvironmentData) modelManager.getEnvironmentData(LastRunCompassEnvironmentData.class);
            if (runData != null)
                lastAccuracyTime = runData.getLastRecordAccuracy();
        }
    }

    /**
     * Accuracy values follow SensorManager's status levels, 0 unreliable through 3 high. Returns
     * false when the model manager or run data is missing. Example on a non-NTN model: accuracy 3
     * sets lastAccuracyTime to now, so the result is false; accuracy 2 sets the level flag, so the
     * result is true; accuracy 2 with 7200 s between exit and entry, before hasChecked is set,
     * returns true at the long-absence check.
     */
    public final boolean needsCalibration(int accuracy)
    {
        AbstractModelManager modelManager = getModelManager();
        boolean needCalibrate = false;
        if (modelManager == null)
            return false;
        LastRunCompassEnvironmentData runData = (LastRunCompassEnvironmentData) modelManager.getEnvironmentData(LastRunCompassEnvironmentData.class);
        if (runData != null)
        {
            int minAccuracy;
            int checkLimit = 2;
            String model = Build.MODEL;
            // NTN devices use lower accuracy thresholds
            if (model != null && "NTN".equals(model.split("-")[0]))
            {
                // The prefix is the part of Build.MODEL before the first hyphen; here levels 0 and
                // 1 need calibration and only 2 or above counts as good.
                if (accuracy == 0 || accuracy == 1)
                    needCalibrate = true;
                minAccuracy = 1;
            } else
            {
                if (accuracy == 0 || accuracy == 1 || accuracy == 2)
                    needCalibrate = true;
                minAccuracy = 2;
                checkLimit = 3;
            }
            // Seconds between the stored exit and entry times of the compass. Over an hour, with
            // accuracy below checkLimit, this forces calibration until a call gets past this
            // check.
            long interval = (runData.getEnterCompass() - runData.getExitCompass()) / 1000L;
            if (interval > 3600L && accuracy < checkLimit && !hasChecked)
                return true;
            hasChecked = true;
            if (accuracy > minAccuracy)
                lastAccuracyTime = System.currentTimeMillis();
            // Low accuracy for more than an hour
            if ((System.currentTimeMillis() - lastAccuracyTime) / 1000L > 3600L)
                return true;
        }
        return needCalibrate;
    }
}
