/*
 * Outline provider that copies a fixed drawable's outline onto the view, so outline clipping
 * follows that drawable's shape.
 */
package app.touch;

import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

final class DrawableOutlineProvider extends ViewOutlineProvider {

    final Drawable drawable;

    DrawableOutlineProvider(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        drawable.getOutline(outline);
    }

}
