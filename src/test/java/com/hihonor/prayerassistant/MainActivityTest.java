/*
 * Exercises MainActivity end to end through AppHost: launch checks on the intent, the permission
 * and location-settings dialogs, location updates across the lifecycle, the NMEA VDOP parser,
 * calibration pages driven by magnetic accuracy, window flags, and the enter and exit times kept
 * in preferences. Each test gets a fresh AppHost. Time moves only through idle or run, so each
 * assertion depends on how much looper or wall time came before it. Analytics reports are read
 * back from the HiViewEx log tag.
 */
package com.hihonor.prayerassistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.callback.NmeaVdopParser;
import app.manager.CompassController;

import com.hihonor.prayerassistant.model.environmentdata.CalibrateCancelStatusEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.LastRunCompassEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.LocationEnvironmentData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Magnetic field values reused by every calibration step; only the accuracy sent with them
     * changes.
     */
    private static final float[] FIELD = {20, 0, -40};

    private final AppHost host = new AppHost();

    private SharedPreferences prefs() {
        // The preferences file the activity writes; mode 0 is private.
        return host.activity.getSharedPreferences("PrayerAssistant", 0);
    }

    /**
     * One line per logged analytics report, in log order.
     */
    private static String reports() {
        StringBuilder reports = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HiViewEx")) {
            reports.append(item.msg).append('\n');
        }
        return reports.toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startPrintsTheCompassPageAndWritesAScreenshot() throws Exception {
        // Runs the start command with a fixed latitude and longitude for one second, then checks
        // the printed page, the compass-page report and that the PNG was written.
        Properties properties = new Properties();
        properties.setProperty("entrance", "notification");
        properties.setProperty("latitude", "51.5074");
        properties.setProperty("longitude", "-0.1278");
        properties.setProperty("seconds", "1");
        String shown = StartApp.run(properties);
        assertTrue(shown, shown.contains("Title: Qibla\nDegree: Qibla direction 119°\nPage: compass"));
        assertTrue(shown, shown.contains("Analytics: report 991210202 {\"prayerassistant_compass_page\":2} com.hihonor.prayerassistant"));
        assertTrue(new File("target/start.png").length() > 0);
    }

    @Test
    public void launchIsRefusedUnlessActionCategoryAndEntranceMatch() {
        // Each row breaks exactly one rule: wrong action, wrong category, unknown entrance, or no
        // entrance.
        String[][] refused = {
            {Intent.ACTION_MAIN, "clock", "notification"}, {AppHost.ACTION, "calendar", "notification"},
            {AppHost.ACTION, "clock", "widget"}, {AppHost.ACTION, "clock", null}};
        for (String[] launch : refused) {
            MainActivity activity = host.launch(AppHost.intent(launch[0], launch[1], launch[2]));
            assertTrue(activity.isFinishing());
            // A refused launch finishes before its layout is set.
            assertNull(activity.findViewById(R.id.container));
        }
        // Every accepted entrance shows the compass page straight after launch; each launch
        // replaces the host's controller.
        for (String entrance : new String[] {"notification", "miss_notification", "alarmFullActivity", "permanentPage"}) {
            MainActivity activity = host.launch(AppHost.intent(AppHost.ACTION, "clock", entrance));
            assertFalse(activity.isFinishing());
            assertTrue(host.isShowing(R.id.compass_page_root_view));
        }
    }

    @Test
    public void locationUpdatesFollowTheLifecycleAndTimeOutIntoARetryDialog() {
        host.startGranted();
        // Listening starts once the permission is granted and the controllers run.
        assertFalse(host.locations.getLocationUpdateListeners().isEmpty());
        host.controller.pause();
        assertTrue(host.locations.getLocationUpdateListeners().isEmpty());
        // the layers are stopped while paused and started again on resume
        assertFalse(host.isShowing(R.id.compass_page_root_view));
        host.controller.resume();
        assertTrue(host.isShowing(R.id.compass_page_root_view));
        // Resume restarts location updates only after the same 2.5 s delay as the first start.
        host.idle(2500);
        assertFalse(host.locations.getLocationUpdateListeners().isEmpty());
        // no fix within 10 s: updates stop, and the next refresh tick offers a retry
        host.idle(10000);
        assertTrue(host.locations.getLocationUpdateListeners().isEmpty());
        // Unlike idle, run also moves the wall clock the refresh timer uses, so the retry dialog
        // appears only here.
        host.run(1000);
        assertEquals("Could not get your location. Try again? [Retry] [Cancel]", AppHost.dialogText(dialog()));
        // Retry registers a location listener again.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle(10);
        assertFalse(host.locations.getLocationUpdateListeners().isEmpty());
        // Calling stopLayers directly hides the compass page just as pause does.
        host.activity.getLayerManager().stopLayers();
        assertFalse(host.isShowing(R.id.compass_page_root_view));
    }

    @Test
    public void nmeaParserTakesTheVdopOnlyFromCompleteGsaSentences() {
        host.startGranted();
        // A fix and 100 ms of looper time come before the listener is attached, so only changes
        // made by the parser are counted.
        host.fix(51.5074, -0.1278);
        host.idle(100);
        LocationEnvironmentData location = (LocationEnvironmentData) host.activity.getModelManager()
            .getEnvironmentData(LocationEnvironmentData.class);
        List<EnvironmentData> heard = new ArrayList<>();
        location.addEnvironmentDataChangedListener((data, uiRefresh) -> heard.add(data));
        NmeaVdopParser parser = new NmeaVdopParser(host.activity.getModelManager());
        // A complete GSA sentence with a checksum carries VDOP 2.1, a new value, so it causes one
        // notification.
        parser.onNmeaReceived(0, "$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1*39");
        assertEquals(1, heard.size());
        // the same VDOP, another sentence type and a sentence cut short change nothing
        parser.onNmeaReceived(0, "$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1");
        parser.onNmeaReceived(0, "$GPGSV,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,3.1*39");
        parser.onNmeaReceived(0, "$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3");
        assertEquals(1, heard.size());
        // an unreadable VDOP is stored as 999, a new value
        parser.onNmeaReceived(0, "$gpgsa,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,x*39");
        // The count rising shows that the lower-case $gpgsa was still taken as a GSA sentence.
        assertEquals(2, heard.size());
    }

    @Test
    public void permissionRequestsStopAtTwoThenTheAppsDialogLeadsToAppSettings() {
        // Launched without startGranted so that the permission request stays unanswered.
        host.launch(AppHost.intent(AppHost.ACTION, "clock", "notification"));
        host.idle(100);
        // the first show clicks the degree text, which asks for both location permissions
        assertArrayEquals(new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"},
            shadowOf(host.activity).getLastRequestedPermission().requestedPermissions);
        // The counter in preferences records how many requests have been made.
        assertEquals(1, prefs().getInt("first_request_google_permission", 0));
        View degree = host.activity.findViewById(R.id.mecca_degree);
        degree.performClick();
        assertEquals(2, prefs().getInt("first_request_google_permission", 0));
        // A third click does not request again: the counter stays at 2 and the app's own dialog
        // appears instead.
        degree.performClick();
        assertEquals(2, prefs().getInt("first_request_google_permission", 0));
        assertEquals("Allow location access to find the Qibla direction. [Settings] [Cancel]", AppHost.dialogText(dialog()));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle(10);
        // Settings opens the app details screen, started for a result.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS",
            shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void grantedWithLocationOffShowsTheOpenLocationDialogLeadingToSettings() {
        // Location is switched off before launch, so granting leads to the open-location dialog.
        host.locations.setLocationEnabled(false);
        host.startGranted();
        assertEquals("Turn on location to find the Qibla direction. [Settings] [Cancel]", AppHost.dialogText(dialog()));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle(10);
        assertFalse(dialog().isShowing());
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(host.app).getNextStartedActivity().getAction());
    }

    @Test
    public void poorAccuracyShowsCalibrationUntilGoodAccuracyAndAgainAfterAFinishedOne() {
        host.startGranted();
        // Accuracy 1 is below the threshold, so the calibrate page replaces the compass.
        host.sense(Sensor.TYPE_MAGNETIC_FIELD, 1, FIELD);
        host.idle(100);
        assertTrue(host.isShowing(R.id.calibrate_root_view));
        assertFalse(host.isShowing(R.id.compass_page_root_view));
        host.sense(Sensor.TYPE_MAGNETIC_FIELD, 3, FIELD);
        // Accuracy 3 ends calibration; 1.1 s lets the finish reach the compass page and the
        // success report.
        host.idle(1100);
        assertTrue(host.isShowing(R.id.compass_page_root_view));
        assertFalse(host.isShowing(R.id.calibrate_root_view));
        CalibrateCancelStatusEnvironmentData status = (CalibrateCancelStatusEnvironmentData) host.activity
            .getModelManager().getEnvironmentData(CalibrateCancelStatusEnvironmentData.class);
        assertEquals(CalibrateCancelStatusEnvironmentData.CALIBRATE_CANCEL_STATUS_FINISH, status.getCancelStatus());
        assertTrue(reports(), reports().contains("report 991210201 {\"prayerassistant_calibrate_status\":\"success\"}"));
        // After a finished calibration, poor accuracy starts a new one.
        host.sense(Sensor.TYPE_MAGNETIC_FIELD, 1, FIELD);
        host.idle(100);
        assertTrue(host.isShowing(R.id.calibrate_root_view));
    }

    @Test
    public void backLeavesACancelledCalibrationThatIsNotRepeatedThenHomeFinishesIntoTheClock() {
        host.startGranted();
        // with the permission granted, a click on the degree text starts calibration
        host.activity.findViewById(R.id.mecca_degree).performClick();
        host.idle(100);
        assertTrue(host.isShowing(R.id.calibrate_root_view));
        // Back on the calibrate page cancels it and returns to the compass instead of finishing
        // the activity.
        host.activity.onBackPressed();
        host.idle(100);
        assertTrue(host.isShowing(R.id.compass_page_root_view));
        assertFalse(host.activity.isFinishing());
        assertTrue(reports(), reports().contains("report 991210201 {\"prayerassistant_calibrate_status\":\"cancel\"}"));
        // the first need for calibration since the start still starts it
        host.sense(Sensor.TYPE_MAGNETIC_FIELD, 3, FIELD);
        // The good reading comes first, so the poor one follows a reading that needs no
        // calibration.
        host.sense(Sensor.TYPE_MAGNETIC_FIELD, 1, FIELD);
        host.idle(100);
        assertTrue(host.isShowing(R.id.calibrate_root_view));
        // The up button also cancels calibration and is reported as handled.
        assertTrue(host.activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        host.idle(100);
        assertTrue(host.isShowing(R.id.compass_page_root_view));
        // cancelled, so a later need for calibration leaves the compass showing
        host.sense(Sensor.TYPE_MAGNETIC_FIELD, 3, FIELD);
        host.sense(Sensor.TYPE_MAGNETIC_FIELD, 1, FIELD);
        host.idle(100);
        assertTrue(host.isShowing(R.id.compass_page_root_view));
        // Back on the compass page finishes the activity and starts the clock's alarms screen.
        host.activity.onBackPressed();
        assertTrue(host.activity.isFinishing());
        assertEquals("com.android.deskclock.AlarmsMainActivity",
            shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void needsCalibrationBelowAccuracyThreeOrTwoOnNtnModels() {
        host.startGranted();
        CompassController compass = (CompassController) host.activity.getControllerHub().getController(CompassController.class);
        // By default, any accuracy below 3 needs calibration.
        assertTrue(compass.needsCalibration(2));
        assertFalse(compass.needsCalibration(3));
        // On this model the threshold drops to 2; setModel changes Build.MODEL for the rest of
        // this test.
        ShadowBuild.setModel("NTN-AL00");
        assertTrue(compass.needsCalibration(1));
        assertFalse(compass.needsCalibration(2));
    }

    @Test
    public void interactionAndLargeTurnsKeepTheScreenOnAndFocusReappliesImmersiveFlags() {
        host.startGranted();
        Window window = host.activity.getWindow();
        // Interaction sets keep-screen-on at once.
        host.activity.onUserInteraction();
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // the handler then hands the screen back to the system timeout
        host.idle(10);
        assertEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // An orientation change of 90 degrees counts as a large turn and sets the flag again.
        host.sense(Sensor.TYPE_ORIENTATION, 3, 90, 0, 0);
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        host.idle(10);
        // A 10-degree turn after the 10 ms release does not set it.
        host.sense(Sensor.TYPE_ORIENTATION, 3, 100, 0, 0);
        assertEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decor = window.getDecorView();
        // With the visibility flags cleared, gaining focus must set every bit in the mask again.
        decor.setSystemUiVisibility(0);
        host.controller.windowFocusChanged(true);
        assertEquals(5380, decor.getSystemUiVisibility() & 5380);
    }

    @Test
    public void enterAndExitTimesPersistBetweenRuns() {
        host.startGranted();
        host.idle(5000);
        // Pause, stop and destroy write the exit time to preferences.
        host.controller.pause().stop().destroy();
        long exit = prefs().getLong("last_exit_key", 0);
        assertTrue(exit > 0);
        // The second launch loads the stored exit time into its last-run data and records an enter
        // time no earlier than it.
        MainActivity second = host.launch(AppHost.intent(AppHost.ACTION, "clock", "notification"));
        LastRunCompassEnvironmentData lastRun = (LastRunCompassEnvironmentData) second.getModelManager()
            .getEnvironmentData(LastRunCompassEnvironmentData.class);
        assertEquals(exit, lastRun.getExitCompass());
        assertTrue(lastRun.getEnterCompass() >= exit);
    }
}
