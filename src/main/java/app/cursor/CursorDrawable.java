/*
 * Rounded solid-fill drawable that paints only when the system cursor_animation setting is off or
 * a force flag is set. It reports itself stateful, and onStateChange re-reads the setting whenever
 * the state set holds both enabled and hovered, so a changed setting takes effect on the next
 * hover. When clipBounds is non-null, setBounds uses it instead of the requested bounds.
 */
package app.cursor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;

public final class CursorDrawable extends GradientDrawable {

    private final Context context;

    private boolean animationEnabled;

    private boolean forceDraw = false;

    private Rect clipBounds;

    public CursorDrawable(float radius, Context context) {
        super();
        this.context = context;
        setColor(117440512);
        setCornerRadius(radius);
        // A stored value of 1, or no stored value at all, means animation is on, which suppresses
        // drawing in draw().
        animationEnabled = Settings.Global.getInt(context.getContentResolver(), "cursor_animation", 1) == 1;
    }

    public final void clearForceDraw() {
        forceDraw = false;
    }

    public final void clearClipBounds() {
        clipBounds = null;
    }

    @Override
    public final void draw(Canvas canvas) {
        if (!animationEnabled || forceDraw) {
            super.draw(canvas);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public final int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public final boolean isStateful() {
        return true;
    }

    @Override
    protected final boolean onStateChange(int[] state) {
        boolean enabledFocus = false;
        boolean hoverFocus = false;
        for (int s : state) {
            if (s == android.R.attr.state_enabled) {
                enabledFocus = true;
            } else if (s == android.R.attr.state_hovered) {
                hoverFocus = true;
            }
        }

        if (enabledFocus && hoverFocus) {
            animationEnabled = Settings.Global.getInt(context.getContentResolver(), "cursor_animation", 1) == 1;
        }

        // Returns true for every state set, so each state change is reported as needing a redraw.
        return true;
    }

    @Override
    public final void setBounds(Rect bounds) {
        if (clipBounds != null) {
            super.setBounds(clipBounds);
        } else {
            super.setBounds(bounds);
        }
    }

}
