/*
 * Holds, in memory only, the simple class name of the current layer state. AbstractModelManager
 * writes it on each switch and ModelManager.getLastLayerState reads it. It is null until the first
 * switch and survives pauses.
 */
package com.hihonor.prayerassistant.model.environmentdata;

import com.hihonor.prayerassistant.model.AbstractModelManager;

/**
 *
 * The LayerStateEnvironmentData class.
 *
 */
public class LayerStateEnvironmentData extends AbstractEnvironmentData
{
    private String mLayerName;

    public LayerStateEnvironmentData(AbstractModelManager modelManager)
    {
        super(modelManager);
    }

    public String get()
    {
        return mLayerName;
    }

    public void set(String layerName)
    {
        mLayerName = layerName;

        notify(true);
    }

}
