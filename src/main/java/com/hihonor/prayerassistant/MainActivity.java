/*
 * Runs the app's main compass screen and decides in onCreate whether to open at all. Only a launch
 * with the USE_QIBLA action, the "clock" category and one of four known entrance values is
 * accepted; any other launch finishes at once. An accepted launch gets a full-screen, cutout-aware
 * window and toolbar, then builds the LayerManager, ControllerHub and ModelManager. onResume
 * starts layers and models immediately but resumes controllers later through a delayed
 * ResumeRunnable, and onPause stops all three. Location permission requests are counted in shared
 * preferences, and their results update LocationPermissionEnvironmentData and the
 * DialogController.
 */
package com.hihonor.prayerassistant;

import app.host.LayerManager;
import app.manager.ControllerHub;
import app.manager.DialogController;
import app.manager.ScreenKeeper;
import app.util.BigDataReport;
import app.util.CompassLog;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import util.LaunchHelper;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.prayerassistant.model.ModelManager;
import com.hihonor.prayerassistant.model.environmentdata.AbstractEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.LastRunCompassEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.LocationPermissionEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.ScreenSizeEnvironmentData;

import java.util.ArrayList;

public class MainActivity extends Activity {

    /**
     * Package-visible so ResumeRunnable logs under the same tag.
     */
    static final String TAG = "PrayerAssistant_MainActivity";

    private static final String CATEGORY_CLOCK = "clock";

    private static final String PREFS_NAME = "PrayerAssistant";

    /**
     * Written as false each time a result for request code 2 arrives, whether through
     * onRequestPermissionsResult or onActivityResult.
     */
    private static final String KEY_SHOW_LOCATION_ALLOW_DIALOG = "show_location_allow_dialog";

    /**
     * Stores a request count rather than a flag: it climbs from 0 to maxPermissionRequests and
     * then stops growing.
     */
    private static final String KEY_FIRST_REQUEST_GOOGLE_PERMISSION = "first_request_google_permission";

    private static final String ACTION_USE_QIBLA = "com.hihonor.prayerassistant.action.USE_QIBLA";

    private static final String ENTRANCE_ALARM_FULL_ACTIVITY = "alarmFullActivity";

    private static final String ENTRANCE_NOTIFICATION = "notification";

    private static final String ENTRANCE_MISS_NOTIFICATION = "miss_notification";

    private static final String ENTRANCE_PERMANENT_PAGE = "permanentPage";

    public static final int defaultValue = 0;

    private LayerManager layerManager;

    private SharedPreferences preferences;

    /**
     * True only between onResume and onPause; SystemUiVisibilityListener ignores visibility
     * changes while it is false.
     */
    boolean isResumed = false;

    // delay before the controllers are resumed
    private int resumeDelay = 2000;

    // delay used once the compass has been open for a while
    private int shortResumeDelay = 200;

    // request count after which the permission dialog is shown instead of asking again
    private int maxPermissionRequests = 2;
    /**
     * Installed on the decor view in onCreate.
     */
    private View.OnApplyWindowInsetsListener insetsListener = new CutoutInsetsListener();

    /**
     * Package-visible for ResumeRunnable; stays null when onCreate refuses the launch.
     */
    ControllerHub controllerHub = null;

    private ModelManager modelManager = null;

    /**
     * Shared with SystemUiVisibilityListener, which reads this field and writes uiFlags back
     * through it.
     */
    View decorView = null;

    /**
     * Only ever grows by OR, so once a flag is set it stays set for the life of the activity.
     */
    int uiFlags = 0;

    private HwToolbar toolbar = null;

    /**
     * Cached from ModelManager; onResume fetches it again if onCreate got null.
     */
    private LastRunCompassEnvironmentData lastRunData = null;

    public final ControllerHub getControllerHub() {
        return this.controllerHub;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Starts true, and any failed check on the action, category or entrance clears it.
        boolean isDataSecure = true;
        CompassLog.info(TAG, "time start onCreate=" + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            CompassLog.warn(TAG, "instant is null");
            isDataSecure = false;
        } else {
            // If reading the extras throws, both keep these empty values, which match no category,
            // so the launch is refused; a missing extra comes back as null and fails the same
            // equals checks.
            String origin = "";
            String entryPoint = "";
            try {
                origin = intent.getStringExtra("app_category");
                entryPoint = intent.getStringExtra("entrance");
            } catch (BadParcelableException e) {
                CompassLog.error(TAG, "MainActivity BadParcelableException");
            }
            if (!ACTION_USE_QIBLA.equals(intent.getAction())) {
                CompassLog.warn(TAG, "abnormal app parameters");
                isDataSecure = false;
            } else {
                boolean isEntrancedataSecure = true;
                // -1 marks an unknown entrance; the known ones map to alarmFullActivity=1,
                // notification=2, miss_notification=3, permanentPage=4.
                int pageType = -1;
                if (CATEGORY_CLOCK.equals(origin)) {
                    if (ENTRANCE_NOTIFICATION.equals(entryPoint)) {
                        CompassLog.info(TAG, "NOTIFICATION_FROM_MUSLIM_CLOCK");
                        pageType = 2;
                    } else if (ENTRANCE_MISS_NOTIFICATION.equals(entryPoint)) {
                        CompassLog.info(TAG, "MISS_NOTIFICATION_FROM_MUSLIM_CLOCK");
                        pageType = 3;
                    } else if (ENTRANCE_ALARM_FULL_ACTIVITY.equals(entryPoint)) {
                        CompassLog.info(TAG, "FULLACTIVITY_FROM_MUSLIM_CLOCK");
                        pageType = 1;
                    } else if (ENTRANCE_PERMANENT_PAGE.equals(entryPoint)) {
                        CompassLog.info(TAG, "PERMANENT_PAGE_FROM_MUSLIM_CLOCK");
                        pageType = 4;
                    } else {
                        isEntrancedataSecure = false;
                    }
                    if (pageType != -1) {
                        // The code is reported under event 202 only for a recognised entrance,
                        // before the launch is fully accepted.
                        BigDataReport.reportIntValue(this, 202, "prayerassistant_compass_page", pageType);
                    }
                    if (!isEntrancedataSecure) {
                        CompassLog.warn(TAG, "entrance parameters error");
                        isDataSecure = false;
                    }
                } else {
                    CompassLog.warn(TAG, "abnormal app parameters");
                    isDataSecure = false;
                }
            }
        }
        // The activity finishes on this path, so no window setup, views or managers are created.
        if (!isDataSecure) {
            finish();
            return;
        }
        // The screen stays on while this window is visible; ScreenKeeper is also refreshed on each
        // user interaction.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // ALWAYS lets the content extend into display cutout areas on every edge, which matches
        // the fullscreen layout flags set below.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        getWindow().setAttributes(lp);
        this.decorView = getWindow().getDecorView();
        this.uiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // the tint property is read but its value is not used
        SystemPropertiesEx.getBoolean("msc.config.tint", false);
        // OR-ing in the current visibility keeps flags that are already set, such as light bars,
        // instead of replacing them.
        this.uiFlags |= this.decorView.getSystemUiVisibility();
        this.decorView.setSystemUiVisibility(this.uiFlags);
        this.decorView.setOnApplyWindowInsetsListener(this.insetsListener);
        this.decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        setContentView(R.layout.activity_main);
        this.toolbar = findViewById(R.id.hwtoolbar);
        setActionBar(this.toolbar);
        ActionBar actionBar = getActionBar();
        // The up arrow reaches onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setIcon(null);
        actionBar.setTitle(R.string.toward_txt);
        ColorDrawable colorDrawable = null;
        // Mutating gives this toolbar its own drawable state, so reading the colour cannot affect
        // other users of the same resource; when there is no toolbar the value is null and the bar
        // colours are left alone.
        Drawable mutate = this.toolbar != null ? this.toolbar.getBackground().mutate() : null;
        if (mutate instanceof ColorDrawable) {
            colorDrawable = (ColorDrawable) mutate;
        }
        // The system bars take the toolbar colour only when its background is a plain
        // ColorDrawable.
        if (colorDrawable != null) {
            int bgColor = colorDrawable.getColor();
            getWindow().setStatusBarColor(bgColor);
            getWindow().setNavigationBarColor(bgColor);
            getWindow().setBackgroundDrawableResource(R.color.magic_color_bg_cardview);
        }
        // Also run again in onConfigurationChanged, so values it holds follow rotation and
        // resizing.
        DisplayUtils.init(this);
        this.layerManager = new LayerManager(this);
        this.controllerHub = new ControllerHub(this);
        this.modelManager = new ModelManager(this);
        // The entry time stored here is what onResume compares against when choosing the
        // controller delay.
        this.lastRunData = (LastRunCompassEnvironmentData) this.modelManager.getEnvironmentData(LastRunCompassEnvironmentData.class);
        if (this.lastRunData != null) {
            this.lastRunData.setEnterCompass(System.currentTimeMillis());
        }
        CompassLog.info(TAG, "time end onCreate=" + System.currentTimeMillis());
        LaunchHelper.onActivityCreated(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        CompassLog.info(TAG, "time start 1 onResume=" + System.currentTimeMillis());
        // Layers are started while resumed and stopped again in onPause.
        this.layerManager.startLayers();
        CompassLog.info(TAG, "time start 2 onResume=" + System.currentTimeMillis());
        this.modelManager.onResume();
        // Passes the ModelManager back the layer state it last recorded, after layers and models
        // have restarted.
        this.modelManager.onLayerStateChanged(this.modelManager.getLastLayerState());
        CompassLog.info(TAG, "time start 3 onResume=" + System.currentTimeMillis());
        if (this.lastRunData == null) {
            this.lastRunData = (LastRunCompassEnvironmentData) this.modelManager.getEnvironmentData(LastRunCompassEnvironmentData.class);
        }
        if (this.lastRunData != null) {
            // Example: a resume 2500 ms after entry gives 2500 > 2000, so the delay drops to 200
            // ms; the first resume right after onCreate keeps 2000 ms. Once lowered, the delay
            // stays at 200 for every later resume.
            if ((int) (System.currentTimeMillis() - this.lastRunData.getEnterCompass()) > 2000) {
                this.resumeDelay = this.shortResumeDelay;
            }
        }
        // Controllers are resumed on the main thread by ResumeRunnable after the delay, not here.
        new Handler().postDelayed(new ResumeRunnable(this), this.resumeDelay);
        this.isResumed = true;
    }

    @Override
    protected final void onPause() {
        // Stops the same three parts that onResume starts, but here the controllers are paused at
        // once rather than after a delay.
        this.layerManager.stopLayers();
        this.controllerHub.onPause();
        this.modelManager.onPause();
        super.onPause();
        this.isResumed = false;
    }

    public final LayerManager getLayerManager() {
        return this.layerManager;
    }

    public final ModelManager getModelManager() {
        return this.modelManager;
    }

    /**
     * Counts requests: at 0 or 1 the count rises to 1 or 2 and the system request is made. At 2,
     * if no permission needs a rationale, only the permission dialog is shown; if one does, the
     * request is made again without raising the count.
     */
    public final void requestLocationPermissions(ArrayList<String> permissions) {
        this.preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        int requestCount = this.preferences.getInt(KEY_FIRST_REQUEST_GOOGLE_PERMISSION, 0);
        if (requestCount == this.maxPermissionRequests && !DialogUtils.shouldShowAllRationale(this, permissions)) {
            CompassLog.info(TAG, "Do not remind again have notGooglePermission");
            DialogUtils.showPermissionDialog(this, permissions);
            return;
        }
        if (this.preferences.getInt(KEY_FIRST_REQUEST_GOOGLE_PERMISSION, 0) != this.maxPermissionRequests) {
            CompassLog.info(TAG, "request tGooglePermission not over time");
            int changelCount = this.preferences.getInt(KEY_FIRST_REQUEST_GOOGLE_PERMISSION, 0) + 1;
            SharedPreferences.Editor shEditer = this.preferences.edit();
            shEditer.putInt(KEY_FIRST_REQUEST_GOOGLE_PERMISSION, changelCount);
            shEditer.apply();
        }
        // Request code 2 is the one handled in onRequestPermissionsResult.
        requestPermissions(permissions.toArray(new String[permissions.size()]), 2);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // commit() writes the preference synchronously before the permission is checked again.
        if (requestCode == 2) {
            SharedPreferences mSharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(KEY_SHOW_LOCATION_ALLOW_DIALOG, false);
            editor.commit();
            LocationPermissionEnvironmentData data = (LocationPermissionEnvironmentData) this.modelManager.getEnvironmentData(LocationPermissionEnvironmentData.class);
            // Uses DisplayUtils rather than grantResults, so a coarse-location grant counts even
            // when the result arrays are partial or empty.
            if (data != null && DisplayUtils.hasCoarseLocationPermission()) {
                data.setData(true);
                DialogController dialogController = (DialogController) this.controllerHub.getController(DialogController.class);
                dialogController.showLocationDialogIfNeeded();
                return;
            }
            // A denied result returns here without calling super.
            return;
        }
        // Only results for other request codes are passed to the framework.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key event refreshes ScreenKeeper whenever the hub has one.
        if (this.controllerHub.getController(ScreenKeeper.class) != null) {
            ((ScreenKeeper) this.controllerHub.getController(ScreenKeeper.class)).keepScreenOn();
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shares request code 2 with the permission flow; only a RESULT_CANCELED result rechecks
        // coarse location, and other results only clear the preference.
        if (requestCode == 2) {
            SharedPreferences mSharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(KEY_SHOW_LOCATION_ALLOW_DIALOG, false);
            editor.commit();
            if (resultCode == RESULT_CANCELED) {
                LocationPermissionEnvironmentData permissionData = (LocationPermissionEnvironmentData) this.modelManager.getEnvironmentData(LocationPermissionEnvironmentData.class);
                if (permissionData != null && DisplayUtils.hasCoarseLocationPermission()) {
                    permissionData.setData(true);
                    DialogController dialogController = (DialogController) this.controllerHub.getController(DialogController.class);
                    dialogController.showLocationDialogIfNeeded();
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back is handled here only while no layer is active; when onCreate refused the launch,
        // layerManager is null and back behaves normally.
        if (this.layerManager == null || !this.layerManager.isAnyLayerActive()) {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up (home) is consumed while a layer is active; any other item, or home with no active
        // layer, goes to super.
        if (item.getItemId() != android.R.id.home || this.layerManager == null || !this.layerManager.isAnyLayerActive()) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A refused launch has no model manager.
        LastRunCompassEnvironmentData lastRunCompassEnvironmentData = this.modelManager == null ? null : (LastRunCompassEnvironmentData) this.modelManager.getEnvironmentData(LastRunCompassEnvironmentData.class);
        // Records when the compass was left, the counterpart of the entry time set in onCreate.
        if (lastRunCompassEnvironmentData != null) {
            lastRunCompassEnvironmentData.setExitCompass(System.currentTimeMillis());
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes DisplayUtils first so that anything notified through ScreenSizeEnvironmentData
        // sees the new size.
        DisplayUtils.init(this);
        AbstractEnvironmentData data = (ScreenSizeEnvironmentData) this.modelManager.getEnvironmentData(ScreenSizeEnvironmentData.class);
        if (data != null) {
            data.notify(true);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        CompassLog.debug(TAG, "time start onWindowFocusChanged=" + System.currentTimeMillis());
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus reapplies the accumulated flags, using the same merge as onCreate and
        // SystemUiVisibilityListener.
        if (hasFocus) {
            SystemPropertiesEx.getBoolean("msc.config.tint", false);
            this.uiFlags = this.decorView.getSystemUiVisibility() | this.uiFlags;
            this.decorView.setSystemUiVisibility(this.uiFlags);
        }
        CompassLog.debug(TAG, "time start onWindowFocusChanged=" + System.currentTimeMillis());
    }
}
