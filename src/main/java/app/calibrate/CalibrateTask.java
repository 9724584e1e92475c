/*
 * Runnable with two jobs selected by kind. Kind 0 is the once-a-second accuracy check on a
 * CalibrateView: it counts ticks, decides whether calibration has finished, and either calls the
 * view's finish callback or posts itself again. Any other kind expects a CalibrateCallback target
 * and moves the model to CompassState; CalibrateCallback posts it with kind 1 after its
 * announcement.
 */
package app.calibrate;

import app.util.CompassLog;

import com.hihonor.prayerassistant.model.AbstractModelManager;
import com.hihonor.prayerassistant.model.environmentdata.OrientationAccuracyEnvironmentData;
import com.hihonor.prayerassistant.model.state.compass.CompassState;

final class CalibrateTask implements Runnable {
    public final int kind;
    /**
     * A CalibrateView for kind 0 and a CalibrateCallback otherwise; a mismatch fails the cast in
     * run.
     */
    final Object target;

    public CalibrateTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                CalibrateView calibrateView = (CalibrateView) target;
                // One tick per second. ACCURACY_FINISH (3) finishes at once; ACCURACY_CANUSE (2)
                // or more finishes only from the fifth tick on. For example, steady accuracy 2 finishes on tick
                // five.
                ++calibrateView.stableCount;
                if (calibrateView.accuracy == OrientationAccuracyEnvironmentData.ACCURACY_FINISH) {
                    calibrateView.finished = true;
                } else if (calibrateView.stableCount < 5) {
                    calibrateView.finished = false;
                } else {
                    calibrateView.finished = calibrateView.accuracy >= OrientationAccuracyEnvironmentData.ACCURACY_CANUSE;
                }

                if (calibrateView.finished) {
                    CompassLog.warn(CalibrateBaseView.tag, "isCalibrateFinish");
                    // This task is the view's calibrateTask, so removing it drops any pending tick
                    // and ends the loop.
                    calibrateView.handler.removeCallbacks(this);
                    ((CalibrateCallback) calibrateView.callback).onCalibrateFinished();
                    // Cleared after the callback so a later onDraw does not call
                    // onCalibrateFinished again.
                    calibrateView.finished = false;
                } else {
                    calibrateView.handler.postDelayed(calibrateView.calibrateTask, 1000);
                }
                break;
            }
            default: {
                CalibrateCallback calibrateCallback = (CalibrateCallback) target;
                AbstractModelManager modelManager = CalibrateLayer.getCalibrateController(
                        calibrateCallback.layer).getModelManager();
                if (modelManager != null) {
                    modelManager.onLayerStateChanged(new CompassState(modelManager));
                }
                break;
            }
        }
    }
}
