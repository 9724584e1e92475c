/*
 * Shows the qibla page: a compass view plus a text giving the bearing from the current fix toward
 * Mecca. The constructor inflates the layout and wires the click and alpha listeners. show starts
 * sensing and a timer that keeps posting degree updates to the UI thread, and hide stops both.
 * Coordinates arrive through show and onEnvironmentData and are kept in latitude and longitude.
 * refreshMeccaDegree turns them into a bearing only when they differ from the last pair used.
 * Static helpers let the callback classes act on the page's private fields.
 */
package com.hihonor.prayerassistant.ui.page.compass;

import app.compass.callbacks.CompassCallback;
import app.compass.callbacks.AlphaCallback;
import app.compass.callbacks.CompassClickListener;
import app.compass.callbacks.CompassDismissListener;
import app.compass.callbacks.CompassTask;

import app.util.BigDataReport;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.CompassLog;
import app.util.MathUtils;
import app.util.TextAnnouncer;

import app.touch.ZoomLayout;
import app.layer.BaseLayer;
import app.host.LayerManager;
import app.manager.CalibrateController;
import app.manager.DialogController;
import app.manager.LocationController;
import widget.DegreeTextView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.hihonor.prayerassistant.MainActivity;
import com.hihonor.prayerassistant.R;
import com.hihonor.prayerassistant.model.dataunit.LocationElement;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.LayerStateEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.LocationEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.ScreenSizeEnvironmentData;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * home compass page
 */
public final class CompassPage extends BaseLayer {
    private static final String TAG = "PrayerAssistant_" + CompassPage.class.getSimpleName();

    /**
     * Marks a latitude or longitude that is not known
     */
    private static final double INVALID_VALUE = 200.0;

    /**
     * The latest fix, or INVALID_VALUE while unknown or after location was found disabled. It is
     * written by show and onEnvironmentData and read by refreshMeccaDegree.
     */
    double latitude;
    double longitude;

    private CompassView compassView;
    private Activity activity;
    private DegreeTextView meccaDegree;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Package-private because CompassAlphaListener sets its alpha directly.
     */
    ZoomLayout meccaImage;
    private String degreeUnit;
    /**
     * Non-null while the location retry dialog is up. A new one is shown only while this is null,
     * and clearLocationDialog resets it.
     */
    private AlertDialog locationDialog = null;
    private CompassClickListener meccaClickListener = new CompassClickListener(this);
    private AlphaCallback compassListener = new CompassAlphaListener(this);

    /**
     * Coordinates of the last bearing computed. They start at INVALID_VALUE so that the first real
     * fix always differs and triggers a computation.
     */
    double lastLatitude = INVALID_VALUE;
    double lastLongitude = INVALID_VALUE;

    public CompassPage(LayerManager compassPageOwner) {
        super(compassPageOwner);

        // 200 lies outside every real latitude (±90) and longitude (±180), so it cannot be
        // mistaken for a fix.
        this.latitude = INVALID_VALUE;
        this.longitude = INVALID_VALUE;

        activity = compassPageOwner.getActivity();
        View rootView = host.getViewHost().inflate(R.layout.compass_page_layout);

        this.view = rootView.findViewById(R.id.compass_page_root_view);
        meccaImage = rootView.findViewById(R.id.mecca_img);
        // Starts at the same faded alpha that CompassAlphaListener uses for the low state.
        meccaImage.setAlpha(0.38F);
        meccaDegree = rootView.findViewById(R.id.mecca_degree);
        // Shows a placeholder in the degree format until a bearing is computed.
        meccaDegree.setText(activity.getResources().getString(R.string.mecca_degree_txt, "--"));
        meccaDegree.setOnClickListener(meccaClickListener);
        degreeUnit = activity.getString(R.string.compass_location_unit_du);

        compassView = rootView.findViewById(R.id.compass_base_view);
        compassView.bindAnchorView(rootView.findViewById(R.id.temp_accessibility_view));
        compassView.setListener(compassListener);
        compassView.setModelManager(getModelManager());
    }

    /**
     * Performs a click on the mecca degree text.
     *
     * @param page compass page
     */
    public static void performDegreeClick(CompassPage page) {
        page.meccaDegree.performClick();
    }

    /**
     * Forgets the location dialog once it is gone.
     *
     * @param page compass page
     */
    public static void clearLocationDialog(CompassPage page) {
        page.locationDialog = null;
    }

    /**
     * Retries the location request; the retry button of the location-failed dialog calls this.
     *
     * @param page compass page
     */
    public static void restartLocationUpdates(CompassPage page) {
        ((LocationController) page.getControllerHub().getController(LocationController.class)).restartLocationUpdates();
    }

    /**
     * Starts calibration.
     *
     * @param page compass page
     */
    public static void startCalibrate(CompassPage page) {
        ((CalibrateController) page.getControllerHub().getController(CalibrateController.class)).startCalibrate();
    }

    /**
     * Requests the location permissions if missing, else starts calibration when no dialog is showing.
     *
     * @param page compass page
     */
    public static void onCalibrateClick(CompassPage page) {
        CompassLog.info(TAG, "onCalibrateClick()---");
        // The permission request goes out only when the host is a MainActivity; with any other
        // activity the click does nothing.
        if (!DisplayUtils.hasCoarseLocationPermission()) {
            Activity pageActivity = page.activity;
            if (pageActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) pageActivity;
                ArrayList<String> permissions = new ArrayList<>(2);
                permissions.add("android.permission.ACCESS_COARSE_LOCATION");
                permissions.add("android.permission.ACCESS_FINE_LOCATION");
                mainActivity.requestLocationPermissions(permissions);
            }
        } else if (!((DialogController) page.getControllerHub().getController(DialogController.class))
            .isDialogShowing()) {
            ((CalibrateController) page.getControllerHub().getController(CalibrateController.class)).startCalibrate();
        }
    }

    /**
     * Shows the location dialog after a failed request and updates the mecca degree from the current location.
     *
     * @param page compass page
     */
    public static void refreshMeccaDegree(CompassPage page) {
        // A failed request is reset to DEFAULT right away, so the retry dialog is offered once per
        // failure. It appears only while the activity is alive and no retry dialog is already
        // open.
        LocationEnvironmentData environmentData = (LocationEnvironmentData) page.getModelManager()
            .getEnvironmentData(LocationEnvironmentData.class);
        if (environmentData != null) {
            if (environmentData.getRequestState() == LocationEnvironmentData.RequestState.FAILURE) {
                environmentData.setRequestState(LocationEnvironmentData.RequestState.DEFAULT);
                if (!DialogUtils.isActivityGone(page.activity) && page.locationDialog == null) {
                    AlertDialog dialog = DialogUtils.showGpsRetryDialog(page.activity, new CompassCallback(page));
                    page.locationDialog = dialog;
                    // The helper may return null. Then no dismiss listener is set, but
                    // locationDialog still holds null, so a later failure can show a dialog again.
                    if (dialog != null) {
                        dialog.setOnDismissListener(new CompassDismissListener(page));
                    }
                }
            } else {
                CompassLog.debug(TAG, "requestAndShowDialog, other");
            }
        }
        // Disabled location wipes the stored coordinates, so no bearing is computed until show or
        // onEnvironmentData supplies a fix. The last-used pair is kept, so a new fix at the same
        // place does not redo the text.
        LocationEnvironmentData locationData = (LocationEnvironmentData) page.getModelManager()
            .getEnvironmentData(LocationEnvironmentData.class);
        if (locationData != null) {
            if (locationData.getIsEnable()) {
                CompassLog.debug(TAG,
                    "locationData.getIsEnable(): " + locationData.getIsEnable());
            } else {
                page.latitude = INVALID_VALUE;
                page.longitude = INVALID_VALUE;
                CompassLog.info(TAG,
                    "locationData.getIsEnable(): " + locationData.getIsEnable());
            }
        } else {
            CompassLog.info(TAG, "locationData == null");
        }
        // One unknown coordinate is enough to skip the computation.
        boolean isLatlngEffective = !MathUtils.isAlmostEqual(page.latitude, INVALID_VALUE)
            && !MathUtils.isAlmostEqual(page.longitude, INVALID_VALUE);
        // Recomputes when either coordinate differs from the ones last used, so repeated
        // refreshes at the same fix do nothing.
        if (isLatlngEffective && (!MathUtils.isAlmostEqual(page.latitude, page.lastLatitude)
            || !MathUtils.isAlmostEqual(page.longitude, page.lastLongitude))) {
            // Recorded before computing so that later timer ticks at the same fix skip the work.
            page.lastLatitude = page.latitude;
            page.lastLongitude = page.longitude;

            // Initial bearing from the current position to the Kaaba
            double meccaLatitude = Math.toRadians(21.42251);
            double currentLatitude = Math.toRadians(page.lastLatitude);
            double deltaLongitude = Math.toRadians(39.82616 - page.lastLongitude);
            // Initial great-circle bearing: y is the east component and x the north component,
            // with deltaLongitude measured from the current longitude to the target's.
            double y = Math.cos(meccaLatitude) * Math.sin(deltaLongitude);
            double x = Math.sin(meccaLatitude) * Math.cos(currentLatitude)
                - Math.cos(deltaLongitude) * (Math.cos(meccaLatitude) * Math.sin(currentLatitude));
            // atan2 yields -180..180 degrees; adding 360, rounding and taking the remainder maps it
            // to a compass bearing 0..359. For example, -90 becomes (-90 + 360) % 360 = 270.
            int degree = (int) Math.round(Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360;
            // degree always lies in 0..359. For example, an atan2 result of -0.4 gives
            // round(359.6) = 360, which wraps to 0. So 360 never reaches the view or indexes the
            // angle-string list.
            page.compassView.setMeccaAngle(degree);

            Context context = page.host.getActivity();
            // Without a context the layout counts as left-to-right.
            boolean isRtl = context != null
                && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            StringBuilder builder = new StringBuilder();
            // In right-to-left layouts whose language is not Arabic, the unit goes before the
            // number; elsewhere it follows. Because the list is indexed by degree, it needs at
            // least 360 entries.
            if (isRtl && !"ar".equals(Locale.getDefault().getLanguage())) {
                builder.append(page.degreeUnit);
                builder.append(DisplayUtils.getAngleStrings().get(degree));
            } else {
                builder.append(DisplayUtils.getAngleStrings().get(degree));
                builder.append(page.degreeUnit);
            }
            String degreeText = builder.toString();
            page.meccaDegree.setText(page.activity.getResources().getString(R.string.mecca_degree_txt, degreeText));
            // Reported once per newly computed bearing, not on every tick.
            BigDataReport.reportIntValue(page.activity, 203, "prayerassistant_qibla_angle", degree);
            // The content description holds the previous text, so an announcement is posted only
            // when the text changed and accessibility is enabled. Since the description starts
            // unset, the first bearing is announced.
            if (!TextUtils.equals(degreeText, page.meccaDegree.getContentDescription())) {
                boolean isAccessibilityEnabled = false;
                Context pageContext = page.activity;
                if (pageContext != null) {
                    Object systemService = pageContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
                    if (systemService instanceof AccessibilityManager) {
                        isAccessibilityEnabled = ((AccessibilityManager) systemService).isEnabled();
                    }
                }
                if (isAccessibilityEnabled) {
                    View degreeView = page.meccaDegree;
                    if (degreeView != null && !TextUtils.isEmpty(degreeText)) {
                        degreeView.post(new TextAnnouncer(degreeView, degreeText));
                    }
                }
            }
            // Set after the comparison above, so the next refresh compares against this text.
            page.meccaDegree.setContentDescription(degreeText);
            page.meccaDegree.invalidate();
        } else {
            CompassLog.info(TAG, "isLatlngEffective(): " + isLatlngEffective);
        }
    }

    @Override
    public final void release() {

    }

    @Override
    public final boolean isActive() {
        LayerStateEnvironmentData environmentData = (LayerStateEnvironmentData) getModelManager()
            .getEnvironmentData(LayerStateEnvironmentData.class);
        // Active only when the layer-state value equals "CompassState", ignoring case. The
        // short-circuit checks make a missing data object or a null value return false instead of
        // throwing.
        boolean isActive = (environmentData != null) && (environmentData.get() != null)
            && environmentData.get().equalsIgnoreCase("CompassState");
        if (isActive) {
            host.getActivity().finish();
            Intent intent = new Intent();
            intent.setClassName("com.hihonor.deskclock", "com.android.deskclock.AlarmsMainActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        return isActive;
    }

    /**
     * Call this interface to implement environment data synchronization.
     *
     * @param environmentData Environment data object
     */
    @Override
    public final void onEnvironmentData(EnvironmentData environmentData) {
        if (environmentData == null) {
            return;
        }
        if (environmentData instanceof LocationEnvironmentData) {
            LocationEnvironmentData locationEnvironmentData = (LocationEnvironmentData) environmentData;
            LocationElement locationElement = locationEnvironmentData.getElement();
            // A notification without an element leaves the previous coordinates in place. The
            // bearing is recomputed only by the next degree refresh, not here.
            if (locationElement != null) {
                latitude = locationElement.getLocation().getLatitude();
                longitude = locationElement.getLocation().getLongitude();
            }
        }
        // A screen-size change re-centres the compass drawing.
        if (environmentData instanceof ScreenSizeEnvironmentData && compassView != null) {
            compassView.resetCenter();
        }
    }

    @Override
    public final void show() {
        super.show();
        compassView.startSensing();
        // Any earlier task and timer are cancelled first, so repeated show calls never leave two
        // timers running.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTask = new CompassRefreshTask(0, this);
        refreshTimer = new Timer();
        // The first tick comes after 50 ms, then one every 500 ms. Each tick runs on the timer
        // thread and only posts to the degree view, so the text is updated on the UI thread.
        refreshTimer.schedule(refreshTask, 50L, 500L);
        // Reads the current fix directly, so the degree can appear at once instead of waiting for
        // the next location notification.
        LocationEnvironmentData environmentData = (LocationEnvironmentData) getModelManager()
            .getEnvironmentData(LocationEnvironmentData.class);
        if (environmentData != null) {
            LocationElement locationElement = environmentData.getElement();
            if (locationElement != null) {
                latitude = locationElement.getLocation().getLatitude();
                longitude = locationElement.getLocation().getLongitude();
            }
        }
        scheduleDegreeUpdate();
        boolean shouldShow = true;
        if (activity != null) {
            // Shows by default when there is no activity or the preference was never stored.
            SharedPreferences sp = activity.getSharedPreferences("PrayerAssistant", Activity.MODE_PRIVATE);
            shouldShow = sp.getBoolean("show_location_allow_dialog", true);
        }
        if (shouldShow) {
            meccaDegree.post(new CompassTask(0, this));
        }
    }

    @Override
    public final void hide() {
        super.hide();
        // Mirrors show. A cancelled Timer cannot be scheduled again, so it is dropped and show
        // builds a new one.
        compassView.stopSensing();
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        DialogController dialogController =
            (DialogController) getControllerHub().getController(DialogController.class);
        // Any dialog managed by the dialog controller is hidden whenever the page hides.
        dialogController.hideDialogAuto();
    }

    /**
     * Posts an update of the mecca degree to the UI thread.
     */
    public final void scheduleDegreeUpdate() {
        // Posting through the degree view puts the update on the UI thread; with no view, nothing
        // is posted.
        if (meccaDegree == null) {
            return;
        }
        meccaDegree.post(new CompassTask(1, this));
    }
}
