/*
 * Layer state for calibration whose only behavior is on stop. There it looks up the calibration
 * controller through the controller hub and asks it to report the calibration result. Start and
 * environment changes are ignored.
 */
package com.hihonor.prayerassistant.model.state.calibrate;

import com.hihonor.prayerassistant.model.AbstractModelManager;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;
import com.hihonor.prayerassistant.model.state.AbstractLayerState;

import app.manager.CalibrateController;
import app.manager.ControllerHub;

/**
 * CalibrateState class
 */
public class CalibrateState extends AbstractLayerState {
    public CalibrateState(AbstractModelManager modelManager) {
        super(modelManager);
    }

    @Override
    public void onStart() {}

    @Override
    public void onStop() {
        // The lookup yields null when the model manager has no activity, and stopping then reports
        // nothing.
        CalibrateController calibrateController = getCalibrateController();
        if (calibrateController != null) {
            calibrateController.reportCalibrateResult();
        }
    }

    @Override
    public void onEnvironmentDataChanged(EnvironmentData element, boolean activeChanged) {}

    private CalibrateController getCalibrateController() {
        ControllerHub controllerHub = getControllerManager();
        if (controllerHub != null) {
            // The cast relies on the hub returning a CalibrateController for this class key.
            return (CalibrateController) controllerHub.getController(CalibrateController.class);
        } else {
            return null;
        }
    }
}
