/*
 * Base for layer states whose start, stop and environment-change hooks do nothing, so subclasses
 * override only what they need. It keeps the model manager it was built with and reaches the
 * controller hub through that manager's activity.
 */
package com.hihonor.prayerassistant.model.state;

import com.hihonor.prayerassistant.MainActivity;
import com.hihonor.prayerassistant.model.AbstractModelManager;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentDataChangedListener;

import app.manager.ControllerHub;

/**
 * AbstractLayerState class
 */
public class AbstractLayerState implements LayerState, EnvironmentDataChangedListener {
    protected AbstractModelManager mModelManager;

    public AbstractLayerState(AbstractModelManager modelManager) {
        mModelManager = modelManager;
    }

    /**
     * Return Controller manager
     *
     * @return Controller manager
     */
    public ControllerHub getControllerManager() {
        // Stays null when the model manager has no activity, so every caller must check the result
        // before use.
        ControllerHub controllerHub = null;
        MainActivity activity = mModelManager.getActivity();
        if (activity != null) {
            controllerHub = activity.getControllerHub();
        }
        return controllerHub;
    }

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    @Override
    public void onEnvironmentDataChanged(EnvironmentData element, boolean activeChanged) {}
}
