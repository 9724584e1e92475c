/*
 * Layer state for the compass with no behavior: start, stop and environment changes are all empty.
 * Its simple name matches the "CompassState" string that the compass page checks in layer-state
 * data.
 */
package com.hihonor.prayerassistant.model.state.compass;

import com.hihonor.prayerassistant.model.AbstractModelManager;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;
import com.hihonor.prayerassistant.model.state.AbstractLayerState;

/**
 * CompassState class
 */
public class CompassState extends AbstractLayerState {
    public CompassState(AbstractModelManager modelManager) {
        super(modelManager);
    }

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    @Override
    public void onEnvironmentDataChanged(EnvironmentData element, boolean activeChanged) {}
}
