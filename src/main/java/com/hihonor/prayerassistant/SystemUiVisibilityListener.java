/*
 * Registered on the decor view in onCreate, it ORs the current system UI visibility into
 * MainActivity's shared uiFlags and sets the result back, so immersive flags removed by a
 * visibility change are restored.
 */
package com.hihonor.prayerassistant;

import android.view.View;

import com.hihonor.android.os.SystemPropertiesEx;

final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final MainActivity activity;

    SystemUiVisibilityListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnSystemUiVisibilityChangeListener
    public final void onSystemUiVisibilityChange(int vis) {
        // Changes are ignored before the decor view exists and while the activity is paused.
        if (this.activity.decorView == null || !this.activity.isResumed) {
            return;
        }
        SystemPropertiesEx.getBoolean("msc.config.tint", false);
        // Writing back to the activity's field keeps uiFlags the single accumulated value that
        // onWindowFocusChanged also uses.
        this.activity.uiFlags = this.activity.decorView.getSystemUiVisibility() | this.activity.uiFlags;
        this.activity.decorView.setSystemUiVisibility(this.activity.uiFlags);
    }
}
