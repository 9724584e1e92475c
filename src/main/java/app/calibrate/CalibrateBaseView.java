/*
 * Base calibration view whose every draw checks the subclass's isFinished and, when true, fires
 * the finish callback, which must be a CalibrateCallback.
 */
package app.calibrate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import app.callback.FinishCallback;

public abstract class CalibrateBaseView extends RelativeLayout {
    protected static final String tag = "PrayerAssistant_" + CalibrateBaseView.class.getSimpleName();
    protected FinishCallback callback;

    public CalibrateBaseView(Activity activity) {
        super(activity);
        // Layouts skip onDraw by default; this turns it on so the finish check runs.
        setWillNotDraw(false);
    }

    public abstract boolean isFinished();

    @Override
    @SuppressLint({"DrawAllocation"})
    public final void onDraw(Canvas canvas) {
        boolean isFinish = isFinished();
        super.onDraw(canvas);
        if (isFinish) {
            ((CalibrateCallback) callback).onCalibrateFinished();
        }
    }
}
