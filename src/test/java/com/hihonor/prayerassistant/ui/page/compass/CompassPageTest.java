/*
 * Drives the compass page through an AppHost under Robolectric: each test starts it granted, feeds
 * sensor readings or location fixes, advances frames or time, and then reads the views.
 */
package com.hihonor.prayerassistant.ui.page.compass;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.widget.TextView;

import com.hihonor.prayerassistant.AppHost;
import com.hihonor.prayerassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompassPageTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    private CompassView dial() {
        return host.activity.findViewById(R.id.compass_base_view);
    }

    /**
     * Each pass calls drawFrame once. The checks after 60 frames expect the dial to have settled
     * within 0.5 degrees.
     */
    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            host.drawFrame();
        }
    }

    @Test
    public void headingTurnsTheDialAndTiltTurnsItOver() {
        host.startGranted();
        host.sense(Sensor.TYPE_ORIENTATION, 3, 30, 0, 0);
        frames(60);
        // A heading of 30 is expected to show as 360 − 30 = 330.
        assertEquals(330, dial().displayDegree, 0.5);
        // face down
        host.sense(Sensor.TYPE_ACCELEROMETER, 3, 0, 0, -9.81f);
        // Only one frame follows the tilt, so the turn-over is expected to show at once rather
        // than ease in.
        frames(1);
        assertEquals(210, dial().displayDegree, 0.5);
    }

    @Test
    public void fixGivesTheBearingTextAndAMatchingHeadingHighlightsTheNeedle() {
        host.startGranted();
        // London
        host.fix(51.5074, -0.1278);
        host.run(1000);
        assertEquals("Qibla direction 119°", ((TextView) host.activity.findViewById(R.id.mecca_degree)).getText().toString());
        host.sense(Sensor.TYPE_ORIENTATION, 3, 0, 0, 0);
        frames(60);
        // A heading of 0 is far from the 119 bearing, so the needle is expected dimmed to 0.38. At
        // 119 it should be fully opaque.
        assertEquals(0.38f, host.activity.findViewById(R.id.mecca_img).getAlpha(), 0.001f);
        host.sense(Sensor.TYPE_ORIENTATION, 3, 119, 0, 0);
        frames(60);
        assertEquals(1.0f, host.activity.findViewById(R.id.mecca_img).getAlpha(), 0.001f);
        // a new request takes the next fix: due south of the Kaaba, a bearing of 359.9 rounds to 0
        host.controller.pause().resume();
        host.idle(2500);
        host.fix(0, 39.9);
        host.run(1000);
        assertEquals("Qibla direction 0°", ((TextView) host.activity.findViewById(R.id.mecca_degree)).getText().toString());
    }

    @Test
    public void configurationChangeRecentresTheDial() {
        host.startGranted();
        assertEquals(540, dial().center.x);
        RuntimeEnvironment.setQualifiers("+land");
        // The new qualifier reaches the activity only when the controller applies the
        // configuration change.
        host.controller.configurationChange();
        assertEquals(1170, dial().center.x);
    }
}
