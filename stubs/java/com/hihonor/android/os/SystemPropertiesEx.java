/*
 * Offers only the boolean read, forwarded unchanged.
 */
package com.hihonor.android.os;

import android.os.SystemProperties;

/**
 * Stand-in for the vendor system properties helper: hands on to the platform's system properties.
 */
public final class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return SystemProperties.getBoolean(key, defaultValue);
    }
}
