/*
 * Forwards scale callbacks to ZoomLayout.handleScale: positive values zoom in, negative values
 * zoom out, and values within 1e-6 of zero do nothing.
 */
package app.touch;

import app.motion.TouchListener;

import android.view.MotionEvent;

final class TouchScaleListener implements TouchListener {

    final ZoomLayout v;

    TouchScaleListener(ZoomLayout v) {
        this.v = v;
    }

    @Override
    public final void onScaleChanged(float scale, MotionEvent motionEvent) {
        if (!ZoomLayout.floatEquals(scale, 0.0F)) {
            ZoomLayout.handleScale(v, scale > 0, motionEvent);
        }
    }

}
