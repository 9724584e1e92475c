/*
 * Holds an orientation accuracy level in memory, starting at -1, with 2 meaning usable and 3
 * meaning calibration finished. setAccuracy notifies listeners, while clear, run on pause, resets
 * to -1 without notifying. All access is synchronized on this instance.
 */
package com.hihonor.prayerassistant.model.environmentdata;

import com.hihonor.prayerassistant.model.AbstractModelManager;

/**
 *
 * The OrientationAccuracyEnvironmentData class.
 *
 */
public class OrientationAccuracyEnvironmentData extends AbstractEnvironmentData
{
    /**
     * DEFAULT
     */
    private static final int DEFAULT = -1;

    /**
     * can use
     */
    public static final int ACCURACY_CANUSE = 2;

    /**
     * calibrate finish
     */
    public static final int ACCURACY_FINISH = 3;

    private int mAccuracy = DEFAULT;

    public OrientationAccuracyEnvironmentData(AbstractModelManager modelManager)
    {
        super(modelManager);
    }
    
    @Override
    public synchronized void clear()
    {
        mAccuracy = -1;
    }

    public synchronized int getAccuracy()
    {
        return mAccuracy;
    }

    public synchronized void setAccuracy(int accuracy)
    {
        mAccuracy = accuracy;
        
        notify(true);
    }

}
