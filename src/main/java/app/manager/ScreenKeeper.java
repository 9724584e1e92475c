package app.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import app.util.CompassLog;

import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.OrientationEnvironmentData;

/**
 * Keeps the screen on after user interaction or a large change in device orientation.
 */
public final class ScreenKeeper extends BaseController {
    static final String TAG = ("PrayerAssistant_" + ScreenKeeper.class.getSimpleName());
    /**
     * Starts at zero on all three axes, so the first reading with any axis above 30 counts as
     * movement.
     */
    private int[] lastOrientation = new int[3];
    final Handler handler = new ScreenFlagHandler(this);

    public ScreenKeeper(Context context) {
        super(context);
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
        if (this.context instanceof Activity) {
            // A cleared reference just skips the call.
            Activity activity = this.activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new KeepScreenTask(this));
            }
        }
    }

    /**
     * Can be called from any thread, because the window change is posted to the UI thread.
     */
    public final void keepScreenOn() {
        CompassLog.debug("PrayerAssistant_" + TAG, "onUserInteraction");
        if (this.context instanceof Activity) {
            Activity activity = this.activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new KeepScreenTask(this));
            }
        }
    }

    @Override
    public final void onEnvironmentDataChanged(EnvironmentData environmentData, boolean flag) {
        if (environmentData != null) {
            float f = 30.0f;
            if (environmentData instanceof OrientationEnvironmentData) {
                int[] orientation = ((OrientationEnvironmentData) environmentData).getOrientation();
                boolean moved = false;
                // A turn of more than 30 degrees on any axis counts as user interaction
                for (int i = 0; i < this.lastOrientation.length; i++) {
                    // For example, a last value of 10 and a new value of 50 differ by 40, which is
                    // over 30, so it counts as movement. The difference is taken the short way
                    // round, so 359 and 1 differ by 2.
                    int diff = Math.abs(this.lastOrientation[i] - (orientation[i] % 360)) % 360;
                    if (((float) Math.min(diff, 360 - diff)) > f) {
                        moved = true;
                    }
                    // Every axis is updated even after movement is found, so the next reading
                    // compares against this one. The orientation array needs at least three
                    // entries.
                    this.lastOrientation[i] = orientation[i] % 360;
                }
                if (moved) {
                    keepScreenOn();
                }
            }
        }
    }
}
