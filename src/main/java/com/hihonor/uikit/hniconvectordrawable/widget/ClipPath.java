/*
 * Holds one clip path parsed from XML attributes and applies it to a canvas. Group calls clip in
 * document order, so the clip narrows the canvas only for siblings drawn after it, until Group
 * restores the canvas.
 */
package com.hihonor.uikit.hniconvectordrawable.widget;

import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.PathParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * A clip-path tag: clips what its group draws after it.
 */
final class ClipPath {
    int changingConfigurations;

    private String pathName;

    private Path path = new Path();

    ClipPath() {
    }

    ClipPath(ClipPath copy) {
        changingConfigurations = copy.changingConfigurations;
        pathName = copy.pathName;
        // the parsed path is never changed, so copies share it
        path = copy.path;
    }

    String getPathName() {
        return pathName;
    }

    void inflate(Resources res, AttributeSet attrs, Theme theme, XmlPullParser parser) {
        TypedArray array = HnIconVectorDrawable.obtainAttributes(res, theme, attrs,
            HnDrawableResources.STYLEABLE_VECTOR_DRAWABLE_PATH);
        pathName = array.getString(0);
        String pathData = array.getString(2);
        if (pathData != null) {
            // Without pathData the path stays empty, and clipping to an empty path hides
            // everything the group draws after it.
            path = PathParser.createPathFromPathData(pathData);
        }
        // Read before recycle, since a recycled array can no longer be used.
        changingConfigurations = array.getChangingConfigurations();
        array.recycle();
    }

    void clip(Canvas canvas) {
        canvas.clipPath(path);
    }
}
