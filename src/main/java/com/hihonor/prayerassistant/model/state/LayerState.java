package com.hihonor.prayerassistant.model.state;

/**
 * Status interface
 */
public interface LayerState {
    /**
     * Start status data
     */
    void onStart();

    /**
     * Stop data changed listener
     */
    void onStop();
}
