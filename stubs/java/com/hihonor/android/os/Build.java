package com.hihonor.android.os;

/**
 * Stand-in for the vendor Build class. This host has no vendor OS, so its level is 0.
 */
public final class Build {
    private Build() {
    }

    public static final class VERSION {
        public static final int MAGIC_SDK_INT = 0;

        private VERSION() {
        }
    }
}
