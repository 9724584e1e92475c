/*
 * Filters motion events down to vertical scroll events with a nonzero value and forwards that
 * value to one optional TouchListener; the return value tells the caller whether the event was
 * consumed.
 */
package app.motion;

import android.view.MotionEvent;

/**
 * Turns mouse-wheel scrolls into zoom steps for its listener.
 */
public class TouchHelper {
    // The scroll axis this helper reads.
    private final Integer axis = MotionEvent.AXIS_VSCROLL;

    private TouchListener listener;

    public Integer getTarget() {
        return axis;
    }

    /**
     * Sets the listener, or clears it with null.
     */
    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * A scroll with a vertical value goes to the listener and is handled; anything else is not.
     */
    public boolean handleMotionEvent(MotionEvent event) {
        if (listener == null || event.getActionMasked() != MotionEvent.ACTION_SCROLL) {
            return false;
        }
        // The raw vertical scroll value is passed on unchanged; its sign gives the zoom direction.
        float value = event.getAxisValue(axis);
        if (value == 0.0F) {
            return false;
        }
        listener.onScaleChanged(value, event);
        return true;
    }
}
