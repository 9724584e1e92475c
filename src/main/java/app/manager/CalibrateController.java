/*
 * Switches the model into the calibration state when a need-calibrate signal arrives while the
 * compass layer is active, and records how each calibration ended. onEnvironmentDataChanged reads
 * the current layer state name from LayerStateEnvironmentData. The first signal after construction
 * or resume switches at once; later signals switch only when the recorded cancel status is not
 * CANCEL. reportCalibrateResult writes FINISH or CANCEL into that status, so calling it when a
 * calibration ends decides whether the next signal may re-enter calibration.
 */
package app.manager;

import android.content.Context;

import app.util.BigDataReport;
import app.util.CompassLog;

import com.hihonor.prayerassistant.model.AbstractModelManager;
import com.hihonor.prayerassistant.model.environmentdata.CalibrateCancelStatusEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.CalibrateEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.LayerStateEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.OrientationCalibrateFinishEnvironmentData;
import com.hihonor.prayerassistant.model.state.AbstractLayerState;
import com.hihonor.prayerassistant.model.state.calibrate.CalibrateState;

public final class CalibrateController extends BaseController
{
    private static final String logTag = "PrayerAssistant_" + CalibrateController.class.getSimpleName();
    /**
     * True until the first need-calibrate signal seen in the calibrate or compass state since
     * construction or the last onResume; while true, the compass state switches without checking
     * the cancel status.
     */
    private boolean firstCalibration;

    public CalibrateController(Context context)
    {
        super(context);
        firstCalibration = true;
    }

    @Override
    public final void onPause()
    {
    }

    @Override
    public final void onResume()
    {
        // Re-arms the immediate switch, so the first signal after returning to the screen is not
        // blocked by an earlier cancel.
        firstCalibration = true;
    }

    /**
     * Stores FINISH in the cancel status when the orientation calibration finished, and CANCEL
     * otherwise, then reports the matching result. Returns silently if any model data is missing.
     */
    public final void reportCalibrateResult()
    {
        AbstractModelManager modelManager = getModelManager();
        if (modelManager == null)
            return;
        OrientationCalibrateFinishEnvironmentData calibrateFinishData = (OrientationCalibrateFinishEnvironmentData) modelManager.getEnvironmentData(OrientationCalibrateFinishEnvironmentData.class);
        if (calibrateFinishData == null)
            return;
        CalibrateCancelStatusEnvironmentData cancelStatusData = (CalibrateCancelStatusEnvironmentData) modelManager.getEnvironmentData(CalibrateCancelStatusEnvironmentData.class);
        if (cancelStatusData == null)
            return;
        // Example: finish data true stores FINISH, so the next need signal in the compass state
        // may switch again; false stores CANCEL and blocks that re-entry until the status changes
        // or the screen resumes.
        if (calibrateFinishData.getCalibrateFinish())
        {
            cancelStatusData.setCancelStatus(CalibrateCancelStatusEnvironmentData.CALIBRATE_CANCEL_STATUS_FINISH);
            BigDataReport.reportCalibrateStatus(context, "success");
        } else
        {
            cancelStatusData.setCancelStatus(CalibrateCancelStatusEnvironmentData.CALIBRATE_CANCEL_STATUS_CANCEL);
            BigDataReport.reportCalibrateStatus(context, "cancel");
        }
    }

    @Override
    public final void onEnvironmentDataChanged(EnvironmentData data, boolean uiRefresh)
    {
        if (data == null)
            return;
        if (data instanceof CalibrateEnvironmentData)
        {
            int satisfy = ((CalibrateEnvironmentData) data).getNeedCalibrate();
            // Only CALIBRATE_NEED acts; every other value is ignored.
            if (satisfy == CalibrateEnvironmentData.CALIBRATE_NEED)
            {
                CompassLog.warn(logTag, "satisfy = " + satisfy);
                AbstractModelManager modelManager = getModelManager();
                if (modelManager == null)
                    return;
                LayerStateEnvironmentData stateData = (LayerStateEnvironmentData) modelManager.getEnvironmentData(LayerStateEnvironmentData.class);
                // Stays null when no layer state data exists; both name comparisons then fail and
                // the debug log branch runs.
                String currentState = null;
                if (stateData != null)
                    currentState = stateData.get();
                // State names are matched as plain strings, ignoring case.
                if ("CalibrateState".equalsIgnoreCase(currentState))
                {
                    // Already calibrating: the signal only clears the first-signal flag and no new
                    // state is pushed.
                    if (firstCalibration)
                        firstCalibration = false;
                } else
                if ("CompassState".equalsIgnoreCase(currentState))
                {
                    if (firstCalibration)
                    {
                        firstCalibration = false;
                    } else
                    {
                        // Only switch to calibration again when the previous one was not cancelled
                        AbstractModelManager manager = getModelManager();
                        // Re-entry goes ahead when the cancel data is absent or holds a finish. A
                        // cancel status or a missing model manager stops it.
                        boolean shouldSyncCalibrate = true;
                        if (manager != null)
                        {
                            CalibrateCancelStatusEnvironmentData cancelData = (CalibrateCancelStatusEnvironmentData) manager.getEnvironmentData(CalibrateCancelStatusEnvironmentData.class);
                            if (cancelData != null && cancelData.getCancelStatus() == CalibrateCancelStatusEnvironmentData.CALIBRATE_CANCEL_STATUS_CANCEL)
                                shouldSyncCalibrate = false;
                        } else
                        {
                            shouldSyncCalibrate = false;
                        }
                        if (!shouldSyncCalibrate)
                            return;
                    }
                    // Reached on the first signal, or on a later one that passed the cancel check
                    // above.
                    AbstractModelManager manager = getModelManager();
                    if (manager != null)
                        manager.onLayerStateChanged(new CalibrateState(manager));
                } else
                {
                    CompassLog.debug(logTag, "doCalibrate other");
                }
            }
        }
    }

    /**
     * Switches the model to the calibration state, as a need-calibrate signal does.
     */
    public final void startCalibrate()
    {
        // Unlike the signal path, this ignores the layer state, the first-signal flag and the
        // cancel status.
        AbstractModelManager manager = getModelManager();
        if (manager != null)
            manager.onLayerStateChanged(new CalibrateState(manager));
    }

    @Override
    public final void onLayerStateChanged(AbstractLayerState state)
    {
    }
}
