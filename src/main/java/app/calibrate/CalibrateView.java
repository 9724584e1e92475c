/*
 * Calibration view whose fields are shared with its CalibrateTask: setOrientationAccuracy only
 * stores the value, and the task reads it on each one-second tick, updates stableCount and
 * finished, and reschedules itself through handler. startCalibration must run to begin the ticks.
 */
package app.calibrate;

import app.util.CompassLog;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;

import com.hihonor.prayerassistant.R;

public final class CalibrateView extends CalibrateBaseView {

    Runnable calibrateTask = new CalibrateTask(0, this);
    /**
     * Created without a looper argument, so it posts to the thread that built the view.
     */
    Handler handler = new Handler();
    boolean finished = false;
    int accuracy = 0;
    int stableCount = 0;

    public CalibrateView(Activity activity) {
        super(activity);
        activity.getSystemService(LayoutInflater.class).inflate(R.layout.calibrate_draw8_layout, this);
    }

    @Override
    public final boolean isFinished() {
        return finished;
    }

    public final void stopCalibration() {
        handler.removeCallbacks(calibrateTask);
        finished = false;
    }

    public final void startCalibration() {
        finished = false;
        accuracy = 0;
        stableCount = 0;
        handler.postDelayed(calibrateTask, 1000);
    }

    public final void setOrientationAccuracy(int accuracy) {
        CompassLog.warn(CalibrateBaseView.tag, "setOrientationAccuracy: accuracy = " + accuracy);
        this.accuracy = accuracy;
    }
}
