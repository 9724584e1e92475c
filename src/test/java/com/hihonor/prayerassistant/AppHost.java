/*
 * Drives MainActivity through Robolectric as a device would, and keeps the controller and activity
 * of the latest launch for tests to inspect. launch builds the activity and advances its
 * lifecycle. startGranted chains a launch, looper time and a granted permission answer. sense and
 * fix push sensor events and a GPS location into the shadow managers, and idle moves only the
 * looper clock, while run also sleeps and draws frames. describe, dialogText and screenshot read
 * the current screen, so they need a launched activity.
 */
package com.hihonor.prayerassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The host's part of a run under Robolectric: it starts MainActivity with the real intent and plays
 * the device around it (sensors, the answer to the permission request, location, the display's
 * frames). It creates none of the app's own classes.
 */
public final class AppHost {
    /**
     * The intent action the activity accepts; intent() pairs it with the category and entrance
     * extras.
     */
    public static final String ACTION = "com.hihonor.prayerassistant.action.USE_QIBLA";

    public final Application app = RuntimeEnvironment.getApplication();

    /**
     * Shadows of the application's sensor and location managers, through which tests add sensors,
     * send events and watch location listeners.
     */
    public final ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));

    public final ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));

    /**
     * Replaced by every launch, so these always refer to the latest one.
     */
    public ActivityController<MainActivity> controller;

    public MainActivity activity;

    /**
     * Reused across frames; it stays null until the decor view has a width.
     */
    private Bitmap frame;

    public AppHost() {
        // Registers the three sensor types so that the app and sense() each find a default sensor
        // for them.
        for (int type : new int[] {Sensor.TYPE_ORIENTATION, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }
    }

    public static Intent intent(String action, String category, String entrance) {
        Intent intent = new Intent(action);
        intent.putExtra("app_category", category);
        // Without an entrance the extra is left out entirely rather than stored as null.
        if (entrance != null) {
            intent.putExtra("entrance", entrance);
        }
        return intent;
    }

    /** Starts the activity; as on a device, one that finishes in onCreate goes straight to onDestroy. */
    public MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        activity = controller.get();
        // An activity that finishes in onCreate is never started or resumed.
        if (activity.isFinishing()) {
            controller.destroy();
        } else {
            // Walks the rest of the lifecycle to a visible, focused window.
            controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
        }
        return activity;
    }

    /** Launches from the clock's notification, grants the location request and waits for the controllers. */
    public MainActivity startGranted() {
        launch(intent(ACTION, "clock", "notification"));
        // Gives the first show time to request the location permission before it is answered.
        idle(100);
        answerPermissionRequest(true);
        // 2.5 s of looper time for the delayed start of the controllers after the answer.
        idle(2500);
        return activity;
    }

    /** Answers the app's last location permission request; false when it made none. */
    public boolean answerPermissionRequest(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return false;
        }
        if (grant) {
            // Granting in the shadow application first makes later permission checks agree with
            // the result passed to the callback.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        // One result per requested permission, all the same: two permissions with grant false give
        // {DENIED, DENIED}.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    public void sense(int type, int accuracy, float... values) {
        // Uses the default sensor of the type, which the constructor registered; the event reaches
        // every listener registered with the shadow manager.
        Sensor sensor = app.getSystemService(SensorManager.class).getDefaultSensor(type);
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setAccuracy(accuracy).setValues(values).build());
    }

    public void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current wall-clock time.
        location.setTime(System.currentTimeMillis());
        locations.simulateLocation(location);
    }

    /** Lets the main looper's clock run for the given time, without the wall clock. */
    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the main looper run for the given time. The app's refresh timer runs on the wall clock,
     * so both clocks move; a frame is drawn every 50 ms, as the display would.
     */
    public void run(long millis) {
        // Steps in 50 ms slices, rounding up: run(1000) makes 20 slices and run(1) makes one.
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps stepping.
                Thread.currentThread().interrupt();
            }
            idle(50);
            drawFrame();
        }
    }

    public Bitmap drawFrame() {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor size at the first call after layout; later size changes are
        // not picked up.
        if (frame == null && decor.getWidth() > 0) {
            frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Before layout nothing is drawn and null is returned.
        if (frame != null) {
            decor.draw(new Canvas(frame));
        }
        return frame;
    }

    public boolean isShowing(int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** What the screen shows: title, degree text, page, and any dialog's message and buttons. */
    public String describe() {
        // No container means the layout was never set, which is what launch() shows for a refused
        // intent.
        if (activity.findViewById(R.id.container) == null) {
            return "Nothing set up: the launch was refused" + (activity.isFinishing() ? " and the activity finished" : "");
        }
        StringBuilder text = new StringBuilder("Title: ").append(activity.getActionBar().getTitle());
        text.append("\nDegree: ").append(((TextView) activity.findViewById(R.id.mecca_degree)).getText());
        // The calibrate page is checked first, so it wins if both are shown.
        text.append("\nPage: ").append(isShowing(R.id.calibrate_root_view) ? "calibrate"
                : isShowing(R.id.compass_page_root_view) ? "compass" : "none");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("\nDialog: ").append(dialogText(dialog));
        }
        return text.toString();
    }

    public static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        // Message text comes first, then the app's request title, then the positive and negative
        // button labels in brackets, for example "Turn on location to find the Qibla direction.
        // [Settings] [Cancel]".
        for (int id : new int[] {android.R.id.message, R.id.request_title}) {
            TextView view = dialog.findViewById(id);
            if (view != null && view.isShown()) {
                text.append(view.getText());
            }
        }
        if (dialog instanceof AlertDialog) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                if (((AlertDialog) dialog).getButton(which) != null) {
                    text.append(" [").append(((AlertDialog) dialog).getButton(which).getText()).append(']');
                }
            }
        }
        return text.toString();
    }

    /** Writes the last frame, with a showing dialog's window dimmed over it, as a PNG under target/. */
    public File screenshot(String name) throws IOException {
        Bitmap shot = drawFrame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Dims the whole frame, then draws the dialog's decor view centred on it.
            Canvas canvas = new Canvas(shot);
            canvas.drawColor(0x99000000);
            canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // target is resolved against the working directory and must already exist.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
