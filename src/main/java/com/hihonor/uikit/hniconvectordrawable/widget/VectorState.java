/*
 * Shares one vector icon's parsed tree and render cache among the drawables made from it.
 * createCachedBitmapIfNeeded must run before updateCachedBitmap or drawCachedBitmap, since both
 * use cachedBitmap. canReuseCache compares the tint, tint mode, mirroring and alpha recorded by
 * updateCacheStates with the current ones, and cacheDirty marks tree changes, so the tree is
 * rendered again only when one of them differs.
 */
package com.hihonor.uikit.hniconvectordrawable.widget;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;

import java.util.Map;

/**
 * The constant state of HnIconVectorDrawable: the vector's attributes, its node tree and the bitmap
 * the tree is rendered into.
 */
final class VectorState extends Drawable.ConstantState {
    ColorStateList tint;

    Mode tintMode = HnIconVectorDrawable.DEFAULT_TINT_MODE;

    boolean autoMirrored;

    float viewportWidth;

    float viewportHeight;

    float baseWidth;

    float baseHeight;

    String rootName;

    // named groups, paths and clip paths, and the state itself under the root name
    final Map<String, Object> nodeMap = new ArrayMap<>();

    final Group rootGroup;

    int changingConfigurations;

    // true when the node tree changed since the bitmap was last rendered
    boolean cacheDirty;

    private float rootAlpha = 1.0f;

    private Bitmap cachedBitmap;

    private ColorStateList cachedTint;

    private Mode cachedTintMode;

    private boolean cachedAutoMirrored;

    private float cachedRootAlpha;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * The root group starts with no children, scale 1 and no other transform.
     */
    VectorState(HnIconVectorDrawable owner) {
        rootGroup = new Group();
    }

    /**
     * A copy for mutate: the same attributes over new nodes, so changes to either don't reach the
     * other.
     */
    VectorState(HnIconVectorDrawable owner, VectorState copy) {
        tint = copy.tint;
        tintMode = copy.tintMode;
        autoMirrored = copy.autoMirrored;
        viewportWidth = copy.viewportWidth;
        viewportHeight = copy.viewportHeight;
        baseWidth = copy.baseWidth;
        baseHeight = copy.baseHeight;
        rootAlpha = copy.rootAlpha;
        changingConfigurations = copy.changingConfigurations;
        // Building the new tree fills nodeMap first; the state itself then goes under rootName, so
        // a lookup by that name finds the whole vector.
        rootGroup = new Group(copy.rootGroup, nodeMap);
        rootName = copy.rootName;
        if (rootName != null) {
            nodeMap.put(rootName, this);
        }
        // The cached tint and other cached fields start at their defaults and could match, so only
        // this flag guarantees the first render.
        cacheDirty = true;
    }

    float getRootAlpha() {
        return rootAlpha;
    }

    void setRootAlpha(float alpha) {
        rootAlpha = alpha;
    }

    void createCachedBitmapIfNeeded(int width, int height) {
        // A new bitmap is made only when the size changes; its pixels are then blank, hence the
        // cache is marked dirty.
        if (cachedBitmap == null || cachedBitmap.getWidth() != width || cachedBitmap.getHeight() != height) {
            cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cacheDirty = true;
        }
    }

    /**
     * Renders the node tree into the bitmap, scaled from the viewport to the bitmap's size.
     */
    void updateCachedBitmap(int width, int height) {
        cachedBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(cachedBitmap);
        // Example: a 24 by 24 viewport rendered into a 96 by 48 bitmap scales by 4 and 2,
        // stretching the tree.
        canvas.scale(width / viewportWidth, height / viewportHeight);
        rootGroup.draw(canvas);
        cacheDirty = false;
    }

    boolean canReuseCache() {
        // cachedTint is compared by reference, so an equal but new ColorStateList still counts as
        // a change.
        return !cacheDirty && cachedTint == tint && cachedTintMode == tintMode
            && cachedAutoMirrored == autoMirrored && cachedRootAlpha == rootAlpha;
    }

    void updateCacheStates() {
        cachedTint = tint;
        cachedTintMode = tintMode;
        cachedAutoMirrored = autoMirrored;
        cachedRootAlpha = rootAlpha;
        cacheDirty = false;
    }

    void drawCachedBitmap(Canvas canvas, ColorFilter filter, Rect bounds) {
        // rootAlpha from 0 to 1 maps to 0 to 255, truncated; 0.5 gives 127.
        bitmapPaint.setAlpha((int) (rootAlpha * 255));
        bitmapPaint.setColorFilter(filter);
        // A null source rectangle takes the whole bitmap, scaled to fill bounds.
        canvas.drawBitmap(cachedBitmap, null, bounds, bitmapPaint);
    }

    boolean isStateful() {
        return rootGroup.isStateful();
    }

    boolean onStateChanged(int[] stateSet) {
        boolean changed = rootGroup.onStateChanged(stateSet);
        // Only a real colour change dirties the cache; an unchanged state keeps the bitmap.
        cacheDirty |= changed;
        return changed;
    }

    @Override
    public Drawable newDrawable() {
        return new HnIconVectorDrawable(this);
    }

    @Override
    public int getChangingConfigurations() {
        return changingConfigurations;
    }
}
