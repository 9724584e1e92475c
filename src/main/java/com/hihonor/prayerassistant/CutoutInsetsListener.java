/*
 * Returns the window insets it receives unchanged, and returns null when given null, so the decor
 * view keeps applying the system insets itself.
 */
package com.hihonor.prayerassistant;

import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

final class CutoutInsetsListener implements View.OnApplyWindowInsetsListener {
    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        if (windowInsets == null) {
            return null;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout != null) {
            displayCutout.getSafeInsetTop();
        }
        return windowInsets;
    }
}
