/*
 * Only stores the side mode. The layout params passed in are ignored, so no window changes.
 */
package com.hihonor.android.view;

import android.view.WindowManager;

/**
 * Stand-in for the vendor window extras. This host has no display side modes, so the mode is only
 * kept on the wrapper.
 */
public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    public static final class LayoutParamsEx {
        private int displaySideMode;

        public LayoutParamsEx(WindowManager.LayoutParams attrs) {
        }

        public void setDisplaySideMode(int mode) {
            displaySideMode = mode;
        }
    }
}
