package com.hihonor.prayerassistant.model.state;

/**
 * layer state changed listener
 */
public interface LayerStateChangedListener {
    /**
     * Layer state changed
     *
     * @param state abstract layer state
     */
    void onLayerStateChanged(AbstractLayerState state);
}
