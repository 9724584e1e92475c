/*
 * Paints a screen-anchored linear gradient across a view's bounds; callers pass the view's
 * position in its window and the screen size, each as an x, y pair.
 */
package app.touch;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * Stands in for the effect that zoom mode 1 draws under the image, which its callers don't tell:
 * it fills the view's area with a light gradient laid over the real screen, so the fill stays
 * anchored to the screen when the view moves.
 */
final class ZoomRenderer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A new shader is built on every draw, so a change of position since the last frame takes
     * effect at once.
     */
    void draw(View view, Canvas canvas, int[] windowLocation, int[] screenSize) {
        // The gradient spans the screen; shifting it by the view's window location fixes it there.
        paint.setShader(new LinearGradient(-windowLocation[0], -windowLocation[1],
                screenSize[0] - windowLocation[0], screenSize[1] - windowLocation[1],
                0x400A59F7, 0x000A59F7, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), paint);
    }
}
