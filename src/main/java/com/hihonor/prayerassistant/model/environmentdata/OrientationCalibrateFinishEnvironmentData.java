/*
 * Holds a calibration-finished flag in memory, false by default; setting it sends no notification
 * and pausing leaves it unchanged, so readers must poll getCalibrateFinish.
 */
package com.hihonor.prayerassistant.model.environmentdata;

import com.hihonor.prayerassistant.model.AbstractModelManager;

public class OrientationCalibrateFinishEnvironmentData extends AbstractEnvironmentData
{
    private boolean isCalibrateIsFinish = false;

    public OrientationCalibrateFinishEnvironmentData(AbstractModelManager modelManager)
    {
        super(modelManager);
    }
    
    public boolean getCalibrateFinish()
    {
        return isCalibrateIsFinish;
    }
    
    public void setCalibrateFinish(boolean isFinish)
    {
        isCalibrateIsFinish = isFinish;
    }

}
