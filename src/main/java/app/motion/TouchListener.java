/*
 * Called by TouchHelper with the raw vertical scroll value and its event.
 */
package app.motion;

import android.view.MotionEvent;

/**
 * Told of a zoom gesture: a positive value is one zoom-in step, a negative one a zoom-out step,
 * zero nothing.
 */
public interface TouchListener {
    void onScaleChanged(float scale, MotionEvent motionEvent);
}
