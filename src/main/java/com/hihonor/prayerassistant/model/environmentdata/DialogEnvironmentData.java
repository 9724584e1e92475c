/*
 * Carries the last dialog event as a dialog type and an action code, both 0 when nothing is
 * pending. setAction stores the pair and then notifies listeners. clear, run on pause, resets both
 * to 0 without notifying. Example: setAction(11, 1) pairs DIALOG_TYPE_OPEN_LOCATION with
 * ACTION_OPEN.
 */
package com.hihonor.prayerassistant.model.environmentdata;

import app.util.CompassLog;

import com.hihonor.prayerassistant.model.AbstractModelManager;

/**
 *
 * The DialogEnvironmentData class.
 *
 */
public class DialogEnvironmentData extends AbstractEnvironmentData
{
    private static final String TAG = "PrayerAssistant_" + DialogEnvironmentData.class.getSimpleName();

    public static final int DEFAULT_VALUE = 0;

    public static final int ACTION_OPEN = 1;

    public static final int ACTION_CANCEL = 3;

    public static final int DIALOG_TYPE_OPEN_LOCATION = 11;

    private int mDialogType;

    private int mAction;

    public DialogEnvironmentData(AbstractModelManager modelManager)
    {
        super(modelManager);
    }

    @Override
    public void clear()
    {
        mDialogType = DialogEnvironmentData.DEFAULT_VALUE;
        mAction = DialogEnvironmentData.DEFAULT_VALUE;
    }

    public int getAction()
    {
        return mAction;
    }

    public int getDialogType()
    {
        return mDialogType;
    }

    public void setAction(int dialogType, int action)
    {
        CompassLog.info(TAG, "setAction---" + dialogType + " " + action);
        // Both fields are set before notify so listeners read a consistent pair.
        mDialogType = dialogType;
        mAction = action;
        notify(true);
    }

}
