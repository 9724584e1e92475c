package com.hihonor.prayerassistant.ui.page.compass;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Compass refresh task
 */
final class CompassRefreshTask extends TimerTask {
    public final int type;
    final Object target;

    /**
     * The target must be a CompassPage for type 0 and a CompassView for any other type, or run()
     * throws ClassCastException.
     */
    public CompassRefreshTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Run: type 0 refreshes the mecca degree of a compass page, any other type redraws a compass view.
     */
    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((CompassPage) this.target).scheduleDegreeUpdate();
                return;
            default:
                // This runs on the timer thread, so the redraw is posted to the UI thread. It is
                // skipped when the activity is gone, the view is stopped, or the degree has not
                // moved.
                final Activity activity = ((CompassView) target).activityRef.get();
                if (activity != null && ((CompassView) target).prevDegree != ((CompassView) target).targetDegree
                    && !((CompassView) target).stopped) {
                    activity.runOnUiThread(() -> ((CompassView) target).invalidate());
                }
        }
    }
}
