/*
 * Exposes only the vendor OS level, as a fixed constant.
 */
package com.hihonor.android.os;

/**
 * Stand-in for the vendor Build class. The stand-in device has vendor OS level 26, the level from
 * which the code's own check says the HiEvent API exists (HiViewEx and HiEventEx stand in for it).
 */
public final class Build {
    private Build() {
    }

    public static final class VERSION {
        public static final int MAGIC_SDK_INT = 26;

        private VERSION() {
        }
    }
}
