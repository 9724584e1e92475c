/*
 * Numeric helpers: converting a 3-component vector into heading and tilt angles in degrees,
 * comparing values within a tolerance, and rounding half away from zero.
 */
package app.util;

public final class MathUtils
{
    private static final String TAG = "PrayerAssistant_" + MathUtils.class.getSimpleName();
    public static final int NONE = 0;

    public static float[] computeOrientation(float[] r) {
        // A zero vector makes the radius 0, so the three tilt angles come out NaN while the
        // heading, from atan2(0, 0), is 0.
        float radius = (float)Math.sqrt((r[0] * r[0]) + ((r[1] * r[1]) + (r[2] * r[2])));
        float[] orientation = new float[4];
        double rZ2Radius = r[2] / radius;
        // Clamps the ratio to the domain of acos, since rounding can push it just past ±1.
        if (rZ2Radius > 1.0) {
            rZ2Radius = 1.0;
        } else if (rZ2Radius < -1.0) {
            rZ2Radius = -1.0;
        } else {
            CompassLog.debug(TAG, "convertTo other");
        }
        float alpha = (float)Math.acos(rZ2Radius);
        // Heading from atan2(x, y), shifted into 0 to 360 below; for example, (1, 0, 0) gives 90,
        // and (-1, 0, 0) gives -90, which is stored as 270.
        float alphaDegrees = (float)(Math.atan2(r[0], r[1]) / Math.PI) * 180.0f;
        orientation[0] = alphaDegrees;
        orientation[1] = (float)((alpha * 180.0f) / Math.PI);
        if (orientation[0] < 0.0f) {
            orientation[0] = orientation[0] + 360.0f;
        }
        orientation[2] = (float)((float)Math.asin(r[0] / radius) * 180.0f / Math.PI);
        orientation[3] = (float)((float)Math.asin(r[1] / radius) * 180.0f / Math.PI);
        return orientation;
    }

    public static boolean isAlmostEqual(double value1, double value2) {
        return Math.abs(value1 - value2) <= 1.0E-5;
    }

    public static int roundToInt(float value) {
        int intValue = (int)value;
        // Rounds half away from zero: -2.5 has integer part -2 and remainder 0.5, so it becomes
        // -3, while 2.4 stays 2.
        return Math.abs(value - (float)intValue) < 0.5f ? intValue : (value < 0.0f ? intValue - 1 : intValue + 1);
    }

    private MathUtils() {
    }
}
