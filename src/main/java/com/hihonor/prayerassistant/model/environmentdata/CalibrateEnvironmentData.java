/*
 * In-memory flag saying whether calibration is needed, -1 until set and 1 when needed; each set
 * notifies listeners with a UI refresh, and pausing does not reset it.
 */
package com.hihonor.prayerassistant.model.environmentdata;

import com.hihonor.prayerassistant.model.AbstractModelManager;

/**
 *
 * The CalibrateEnvironmentData class.
 *
 */
public class CalibrateEnvironmentData extends AbstractEnvironmentData
{
    /**
     * DEFAULT
     */
    public static final int DEFAULT = -1;

    /**
     * calibrate need
     */
    public static final int CALIBRATE_NEED = 1;

    private int mNeedCalibrate = DEFAULT;

    public CalibrateEnvironmentData(AbstractModelManager modelManager)
    {
        super(modelManager);
    }

    public synchronized int getNeedCalibrate()
    {
        return mNeedCalibrate;
    }

    public synchronized void setNeedCalibrate(int needCalibrate)
    {
        mNeedCalibrate = needCalibrate;
        // Listeners run while this object's lock is held, since notify is called inside the
        // synchronized setter.
        notify(true);
    }

}
