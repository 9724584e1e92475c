/*
 * Holds the attribute id arrays passed to HnIconVectorDrawable.obtainAttributes. The position of
 * an id in its array is the index the readers pass to TypedArray getters, so Group, VectorPath,
 * ClipPath and HnComplexColorCompat all depend on these orders. Putting an entry anywhere but
 * where the ordering rule places it, or adding one without updating the readers, makes every later
 * index read the wrong attribute.
 */
package com.hihonor.uikit.hniconvectordrawable.widget;

/**
 * Framework attributes of the vector tags, each array in ascending id order, as obtainAttributes
 * needs.
 */
final class HnDrawableResources {
    /**
     * vector: 0 name, 1 tint, 2 height, 3 width, 4 alpha, 5 autoMirrored, 6 tintMode,
     * 7 viewportWidth, 8 viewportHeight.
     */
    static final int[] STYLEABLE_VECTOR_DRAWABLE = {
        android.R.attr.name, android.R.attr.tint, android.R.attr.height, android.R.attr.width,
        android.R.attr.alpha, android.R.attr.autoMirrored, android.R.attr.tintMode,
        android.R.attr.viewportWidth, android.R.attr.viewportHeight
    };

    /**
     * group: 0 name, 1 pivotX, 2 pivotY, 3 scaleX, 4 scaleY, 5 rotation, 6 translateX, 7 translateY.
     */
    static final int[] STYLEABLE_VECTOR_DRAWABLE_GROUP = {
        android.R.attr.name, android.R.attr.pivotX, android.R.attr.pivotY, android.R.attr.scaleX,
        android.R.attr.scaleY, android.R.attr.rotation, android.R.attr.translateX, android.R.attr.translateY
    };

    /**
     * path: 0 name, 1 fillColor, 2 pathData, 3 strokeColor, 4 strokeWidth, 5 strokeAlpha, 6 fillAlpha;
     * clip-path reads 0 and 2.
     */
    static final int[] STYLEABLE_VECTOR_DRAWABLE_PATH = {
        android.R.attr.name, android.R.attr.fillColor, android.R.attr.pathData, android.R.attr.strokeColor,
        android.R.attr.strokeWidth, android.R.attr.strokeAlpha, android.R.attr.fillAlpha
    };

    /**
     * gradient: 0 startColor, 1 endColor, 2 type, 3 centerX, 4 centerY, 5 gradientRadius, 6 tileMode,
     * 7 centerColor, 8 startX, 9 startY, 10 endX, 11 endY.
     */
    static final int[] STYLEABLE_GRADIENT = {
        android.R.attr.startColor, android.R.attr.endColor, android.R.attr.type, android.R.attr.centerX,
        android.R.attr.centerY, android.R.attr.gradientRadius, android.R.attr.tileMode,
        android.R.attr.centerColor, android.R.attr.startX, android.R.attr.startY, android.R.attr.endX,
        android.R.attr.endY
    };

    /**
     * gradient item: 0 color, 1 offset.
     */
    static final int[] STYLEABLE_GRADIENT_ITEM = {android.R.attr.color, android.R.attr.offset};

    /**
     * No instances; only the static arrays are used.
     */
    private HnDrawableResources() {
    }
}
