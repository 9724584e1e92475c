/*
 * Runs the app once from a set of properties and returns a text report. run launches through
 * AppHost and returns describe() at once for a refused launch. Otherwise it moves wall and looper
 * time, answers the permission and sends magnetic, accelerometer and orientation readings plus an
 * optional fix. It then runs for the requested seconds, describes the screen, adds each HiViewEx
 * report and writes target/start.png.
 */
package com.hihonor.prayerassistant;

import android.hardware.Sensor;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): launches MainActivity under Robolectric with the real intent, plays
 * the host from system properties, prints what the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println(run(System.getProperties()));
    }

    static String run(Properties p) throws Exception {
        AppHost host = new AppHost();
        // Every property is optional: location defaults to enabled, and action and category
        // default to the accepted ones.
        host.locations.setLocationEnabled(Boolean.parseBoolean(p.getProperty("location", "true")));
        // Entrance has no default, so a run without one is refused.
        host.launch(AppHost.intent(p.getProperty("action", AppHost.ACTION), p.getProperty("category", "clock"),
                p.getProperty("entrance")));
        if (host.activity.isFinishing()) {
            return host.describe();
        }
        // the first show asks for the location permission; the controllers resume 2 s after start
        host.run(500);
        // grant defaults to true; false answers with a denial.
        host.answerPermissionRequest(Boolean.parseBoolean(p.getProperty("grant", "true")));
        host.run(2500);
        // Magnetic accuracy defaults to 3.
        host.sense(Sensor.TYPE_MAGNETIC_FIELD, Integer.parseInt(p.getProperty("accuracy", "3")), 20, 0, -40);
        host.sense(Sensor.TYPE_ACCELEROMETER, 3, floats(p.getProperty("accelerometer", "0,0,9.81")));
        host.sense(Sensor.TYPE_ORIENTATION, 3, floats(p.getProperty("orientation", "0,0,0")));
        if (p.getProperty("latitude") != null) {
            // A fix is sent only when latitude is given, and longitude then defaults to 0.
            host.fix(Double.parseDouble(p.getProperty("latitude")), Double.parseDouble(p.getProperty("longitude", "0")));
        }
        // seconds may be fractional: 1.5 runs 1500 ms, and the default runs 3000 ms.
        host.run((long) (Double.parseDouble(p.getProperty("seconds", "3")) * 1000));
        StringBuilder text = new StringBuilder(host.describe());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HiViewEx")) {
            text.append("\nAnalytics: ").append(item.msg);
        }
        return text.append("\nScreenshot: ").append(host.screenshot("start.png")).toString();
    }

    /**
     * Parses comma-separated floats, trimming spaces: "0, 0,9.81" gives {0, 0, 9.81}, and a bad
     * entry throws NumberFormatException.
     */
    private static float[] floats(String list) {
        String[] parts = list.split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }
}
