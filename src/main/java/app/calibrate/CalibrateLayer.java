/*
 * Layer that shows the calibration screen and turns model events into calibration progress. The
 * constructor inflates the layout and, through initView, adds a CalibrateView wired to a
 * CalibrateCallback. show starts the view's one-second accuracy checks and hide stops them;
 * onEnvironmentData passes each new orientation accuracy to the view. When the model is in the
 * calibration state, isActive reports the last accuracy if calibration is unfinished and then
 * moves the model to CompassState.
 */
package app.calibrate;

import app.host.LayerManager;
import app.layer.BaseLayer;
import app.manager.CalibrateController;
import app.util.BigDataReport;
import app.util.CompassLog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.prayerassistant.R;
import com.hihonor.prayerassistant.model.AbstractModelManager;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.LayerStateEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.OrientationAccuracyEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.OrientationCalibrateFinishEnvironmentData;
import com.hihonor.prayerassistant.model.state.compass.CompassState;

import org.json.JSONException;
import org.json.JSONObject;

public final class CalibrateLayer extends BaseLayer {
    static final String tag = "PrayerAssistant_" + CalibrateLayer.class.getSimpleName();
    /**
     * Set by CalibrateCallback once a finish is handled; initView clears it.
     */
    boolean calibrateFinished = false;
    private CalibrateView calibrateView;
    private Context context;

    /**
     * Last accuracy received, kept so isActive can report it.
     */
    private int accuracy = 0;
    /**
     * Holds the CalibrateView; its context is also used for the accessibility check in
     * CalibrateCallback.
     */
    FrameLayout container;

    public CalibrateLayer(LayerManager host) {
        super(host);
        View calibrateLayout = host.getViewHost().inflate(R.layout.calibrate_layout);
        // The layer's view is the root, so BaseLayer show and hide toggle the whole screen.
        this.view = calibrateLayout.findViewById(R.id.calibrate_root_view);
        this.context = this.host.getActivity().getApplicationContext();
        this.container = calibrateLayout.findViewById(R.id.calibrate);
        int color = this.host.getActivity().getResources().getColor(R.color.attr_color_accent, this.host.getActivity().getTheme());
        this.container.setBackgroundColor(color);
        initView();
    }

    /**
     * Precondition: the host activity is a MainActivity; otherwise getControllerHub returns
     * null.
     */
    static CalibrateController getCalibrateController(CalibrateLayer layer) {
        return (CalibrateController) layer.getControllerHub().getController(CalibrateController.class);
    }

    private void initView() {
        calibrateView = new CalibrateView(host.getActivity());
        // The view fills the container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.calibrateView.setLayoutParams(layoutParams);
        this.calibrateFinished = false;
        // The callback must be set before the view can draw, since onDraw casts and calls it when
        // finished.
        this.calibrateView.callback = new CalibrateCallback(this);
        this.container.addView(this.calibrateView);
    }

    @Override
    public final boolean isActive() {
        LayerStateEnvironmentData layerState = (LayerStateEnvironmentData) getModelManager().getEnvironmentData(LayerStateEnvironmentData.class);
        boolean isCalibrateLayer = false;
        // Matches case-insensitively; a missing state object or value counts as not calibrating,
        // and isActive then only returns false.
        if (layerState != null && layerState.get() != null && layerState.get().equalsIgnoreCase("CalibrateState")) {
            isCalibrateLayer = true;
        }
        //当前是校正显示界面
        if (isCalibrateLayer) {
            boolean calibrateFinished;

            OrientationCalibrateFinishEnvironmentData orientationCalibrateFinish = (OrientationCalibrateFinishEnvironmentData) getModelManager().getEnvironmentData(
                    OrientationCalibrateFinishEnvironmentData.class);
            // Absent finish data is treated as unfinished, the same as a false flag.
            if (orientationCalibrateFinish != null) {
                calibrateFinished = true;
                //校准没有完成
                if (!orientationCalibrateFinish.getCalibrateFinish()) {
                    calibrateFinished = false;
                }
            } else {
                calibrateFinished = false;
            }

            if (!calibrateFinished) {
                if (this.context != null) {
                    JSONObject object = new JSONObject();
                    // The JSON holds a single key, accuracy, for example {"accuracy":2} if the
                    // last value received was 2.
                    try {
                        object.put("accuracy", this.accuracy);
                    } catch (JSONException e) {
                        CompassLog.error("PrayerAssistantBigDataReport", "putInJsonObject. key: accuracy, value: " + this.accuracy);
                    }
                    BigDataReport.reportJson(907806002, object);
                }
            }
            // Whether or not calibration finished, an active calibration layer moves the model to
            // CompassState.
            AbstractModelManager modelManager = ((CalibrateController) getControllerHub().getController(CalibrateController.class)).getModelManager();
            if (modelManager != null) {
                modelManager.onLayerStateChanged(new CompassState(modelManager));
            }
        }
        return isCalibrateLayer;
    }

    @Override
    public final void onEnvironmentData(EnvironmentData environmentData) {
        if (environmentData == null) {
            return;
        }
        if (this.calibrateView == null) {
            return;
        }
        if (environmentData instanceof OrientationAccuracyEnvironmentData) {
            // Accuracy is stored before forwarding so isActive reports the same value the view
            // uses.
            this.accuracy = ((OrientationAccuracyEnvironmentData) environmentData).getAccuracy();
            this.calibrateView.setOrientationAccuracy(this.accuracy);
        } else {
            CompassLog.info(tag, "calibrate other");
        }
    }

    @Override
    public final void release() {
    }

    @Override
    public final void hide() {
        super.hide();
        // Cancels the pending tick so no finish check runs while hidden; assumes calibrateView was
        // created.
        this.calibrateView.stopCalibration();
    }

    @Override
    public final void show() {
        super.show();
        // Recreates the view only if missing; startCalibration then resets accuracy and the tick
        // count.
        if (this.calibrateView == null) {
            initView();
        }
        this.calibrateView.startCalibration();
        if (this.context != null) {
            BigDataReport.reportStart(this.context);
        }
    }
}
