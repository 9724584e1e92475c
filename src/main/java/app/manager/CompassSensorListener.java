/*
 * Turns each magnetic field sensor event into writes on the compass controller's shared fields and
 * model data. The need-calibrate flag comes from needsCalibration and is written only when it
 * differs from the last written value. The accuracy level is written only when it changes.
 */
package app.manager;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.hihonor.prayerassistant.model.environmentdata.CalibrateEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.OrientationAccuracyEnvironmentData;

final class CompassSensorListener
    implements SensorEventListener
{
    final CompassController compassController;

    CompassSensorListener(CompassController compasscontroller)
    {
        compassController = compasscontroller;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public final void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
        {
            // The flag is either 0 or CALIBRATE_NEED.
            if (compassController.needsCalibration(event.accuracy))
                compassController.needCalibrateFlag = CalibrateEnvironmentData.CALIBRATE_NEED;
            else
                compassController.needCalibrateFlag = 0;
            if (compassController.lastNeedCalibrate != compassController.needCalibrateFlag)
            {
                CalibrateEnvironmentData calibrateData = CompassController.getCalibrateData(compassController);
                if (calibrateData != null)
                {
                    calibrateData.setNeedCalibrate(compassController.needCalibrateFlag);
                    // Recorded only after a successful write, so missing data makes the next event
                    // try again.
                    compassController.lastNeedCalibrate = compassController.needCalibrateFlag;
                }
            }
            // Checked after the flag, so a repeated accuracy still lets needsCalibration run on
            // every event.
            if (compassController.accuracy == event.accuracy)
                return;
            compassController.accuracy = event.accuracy;
            OrientationAccuracyEnvironmentData accuracyData = CompassController.getAccuracyData(compassController);
            if (accuracyData != null)
                accuracyData.setAccuracy(compassController.accuracy);
        }
    }
}
