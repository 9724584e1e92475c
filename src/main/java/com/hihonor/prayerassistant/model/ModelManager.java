/*
 * Concrete model manager for the compass screen. Its constructor finishes the listener wiring that
 * the base class leaves open. getLastLayerState turns the class name last recorded by a state
 * switch back into a new CompassState or CalibrateState. The pause and resume overrides only
 * delegate to the base class.
 */
package com.hihonor.prayerassistant.model;

import app.util.CompassLog;

import android.content.Context;

import com.hihonor.prayerassistant.MainActivity;
import com.hihonor.prayerassistant.model.environmentdata.LayerStateEnvironmentData;
import com.hihonor.prayerassistant.model.state.AbstractLayerState;
import com.hihonor.prayerassistant.model.state.calibrate.CalibrateState;
import com.hihonor.prayerassistant.model.state.compass.CompassState;

/**
 * Wires the activity's layer manager and controller hub as listeners for both data changes
 * and layer state changes.
 */
public class ModelManager extends AbstractModelManager
{
    private static final String TAG = "PrayerAssistant_" + ModelManager.class.getSimpleName();

    public ModelManager(Context context)
    {
        super(context);
        // Runs after super so the base listener lists and data manager exist before listeners are
        // added.
        initialize();
    }

    private void addListener()
    {
        // Nothing is registered if the activity has already been collected.
        MainActivity activity = mWeakReference.get();
        if (activity != null)
        {
            // The layer manager is added before the controller hub in both lists, so it is
            // notified first on each change.
            addEnvironmentDataChangedListener(activity.getLayerManager());
            addEnvironmentDataChangedListener(activity.getControllerHub());
            addLayerStateChangedListener(activity.getLayerManager());
            addLayerStateChangedListener(activity.getControllerHub());
        }
    }

    private void initialize()
    {
        addListener();
    }

    /**
     * Returns the layer state that was used last, a compass state by default.
     *
     * @return the layer state that was used last
     */
    public AbstractLayerState getLastLayerState()
    {
        LayerStateEnvironmentData layerStateEnvironmentData = (LayerStateEnvironmentData)getEnvironmentData(LayerStateEnvironmentData.class);
        if (layerStateEnvironmentData != null)
        {
            String lastDirection = layerStateEnvironmentData.get();
            // Case-insensitive match against simple class names; a null name fails both checks and
            // falls through to the default. Example: a recorded CalibrateState yields a new
            // CalibrateState.
            if (CompassState.class.getSimpleName().equalsIgnoreCase(lastDirection))
            {
                return new CompassState(this);
            }
            else if (CalibrateState.class.getSimpleName().equalsIgnoreCase(lastDirection))
            {
                return new CalibrateState(this);
            }
            else
            {
                CompassLog.info(TAG, "lastLayerState other --");
            }
        }
        // Reached when no name has been recorded yet, when it names another class, or when the
        // data object could not be obtained.
        return new CompassState(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

}
