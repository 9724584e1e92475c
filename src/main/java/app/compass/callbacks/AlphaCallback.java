/*
 * One-method listener; implementers pick the alpha level from the flag alone.
 */
package app.compass.callbacks;

/**
 * Told by the compass view whether the heading matches the qibla, to set the image's alpha.
 */
public interface AlphaCallback {
    void applyAlpha(boolean isHighAlpha);
}
