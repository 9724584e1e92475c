/*
 * Posted by MainActivity.onResume after resumeDelay milliseconds to resume the activity's
 * ControllerHub, logging steps 4 and 5 of the onResume timing under the activity's tag.
 */
package com.hihonor.prayerassistant;

import app.util.CompassLog;

final class ResumeRunnable implements Runnable {
    final MainActivity activity;

    ResumeRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CompassLog.info(MainActivity.TAG, "time start 4 onResume=" + System.currentTimeMillis());
        this.activity.controllerHub.onResume();
        CompassLog.info(MainActivity.TAG, "time start 5 onResume=" + System.currentTimeMillis());
    }
}
