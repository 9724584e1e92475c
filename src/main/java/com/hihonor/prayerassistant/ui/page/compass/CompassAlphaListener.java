package com.hihonor.prayerassistant.ui.page.compass;

import app.compass.callbacks.AlphaCallback;

/**
 * Compass alpha listener
 */
final class CompassAlphaListener implements AlphaCallback {
    final CompassPage owner;

    CompassAlphaListener(CompassPage compassPage) {
        this.owner = compassPage;
    }

    /**
     * Apply alpha changes the alpha value of the image view.
     *
     * @param isHighAlpha True if the alpha needs to be high (not faded), false otherwise.
     */
    @Override
    public final void applyAlpha(boolean isHighAlpha) {
        // Without an image the callback does nothing.
        if (owner.meccaImage == null) {
            return;
        }
        if (isHighAlpha) {
            owner.meccaImage.setAlpha(1.0F);
        } else {
            // 0.38 is the same faded alpha the page sets when it is built, so a low-alpha callback
            // restores the initial look.
            owner.meccaImage.setAlpha(0.38F);
        }
    }
}
