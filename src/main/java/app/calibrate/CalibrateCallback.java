/*
 * Handles the end of calibration for one CalibrateLayer: it sets the finish flag in the model's
 * environment data, then switches the model to CompassState. On the first finish while
 * accessibility is enabled, it posts a status announcement and delays the switch by 3000 ms
 * through a CalibrateTask; otherwise it switches at once. The layer's calibrateFinished field
 * records that a finish has been handled.
 */
package app.calibrate;

import app.callback.FinishCallback;
import app.util.StatusAnnouncer;
import app.util.CompassLog;

import android.content.Context;
import android.os.Handler;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import com.hihonor.prayerassistant.model.AbstractModelManager;
import com.hihonor.prayerassistant.model.environmentdata.OrientationCalibrateFinishEnvironmentData;
import com.hihonor.prayerassistant.model.state.compass.CompassState;

final class CalibrateCallback implements FinishCallback {
    final CalibrateLayer layer;

    CalibrateCallback(CalibrateLayer layer) {
        this.layer = layer;
    }

    public final void onCalibrateFinished() {
        OrientationCalibrateFinishEnvironmentData calibrateFinishData = (OrientationCalibrateFinishEnvironmentData) layer.getModelManager().getEnvironmentData(OrientationCalibrateFinishEnvironmentData.class);
        if (calibrateFinishData != null) {
            calibrateFinishData.setCalibrateFinish(true);
        }

        // Only the first finish since initView cleared calibrateFinished can announce; later ones
        // go straight to the immediate switch below.
        if (!layer.calibrateFinished) {
            Context context = layer.container.getContext();
            boolean isTalkbackEnable = false;
            if (context != null) {
                Object systemService = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (systemService instanceof AccessibilityManager) {
                    isTalkbackEnable = ((AccessibilityManager) systemService).isEnabled();
                }
            }
            if (isTalkbackEnable) {
                FrameLayout container = layer.container;
                if (container != null) {
                    Context containerContext = container.getContext();
                    if (containerContext != null) {
                        container.post(new StatusAnnouncer(container, containerContext));
                    }
                }
                CompassLog.info(CalibrateLayer.tag, "calibrate finish: Calibration complete announcement");
                (new Handler()).postDelayed(new CalibrateTask(1, this), 3000);
                layer.calibrateFinished = true;
                // Return here so the state does not also switch immediately below.
                return;
            }
        }
        AbstractModelManager modelManager = CalibrateLayer.getCalibrateController(layer).getModelManager();
        if (modelManager != null) {
            modelManager.onLayerStateChanged(new CompassState(modelManager));
        }
        layer.calibrateFinished = true;
    }
}
