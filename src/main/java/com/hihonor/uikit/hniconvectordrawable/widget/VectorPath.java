/*
 * Keeps one path of a vector icon with its fill and stroke settings and draws it with a reused
 * Paint. The fill has three modes: a plain colour, a colour state list whose current pick sits in
 * fillColor, or a shader; setPathColor, setPathStateColor and setComplexColor switch between them
 * by clearing the others. Group's onStateChanged drives the state picks, and draw fills before it
 * strokes, so the stroke lies on top.
 */
package com.hihonor.uikit.hniconvectordrawable.widget;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.PathParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * A path tag: its outline, filled with a colour, a stateful colour list or a gradient, and
 * stroked.
 */
final class VectorPath {
    int changingConfigurations;

    private String pathName;

    /**
     * Stays empty until pathData is parsed; an empty path draws nothing.
     */
    private Path path = new Path();

    // The fill's colour list while it has one; fillColor is then its colour for the current state.
    private ColorStateList fillColors;

    private int fillColor = Color.TRANSPARENT;

    private Shader fillShader;

    private float fillAlpha = 1.0f;

    private int strokeColor = Color.TRANSPARENT;

    private float strokeWidth;

    private float strokeAlpha = 1.0f;

    /**
     * Shared by the fill and stroke passes; each pass sets style, shader and colour first, so
     * nothing carries over from the previous one.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    VectorPath() {
    }

    VectorPath(VectorPath copy) {
        changingConfigurations = copy.changingConfigurations;
        pathName = copy.pathName;
        // the parsed path is never changed, so copies share it
        path = copy.path;
        fillColors = copy.fillColors;
        fillColor = copy.fillColor;
        fillShader = copy.fillShader;
        fillAlpha = copy.fillAlpha;
        strokeColor = copy.strokeColor;
        strokeWidth = copy.strokeWidth;
        strokeAlpha = copy.strokeAlpha;
    }

    String getPathName() {
        return pathName;
    }

    void inflate(Resources res, AttributeSet attrs, Theme theme, XmlPullParser parser) {
        TypedArray array = HnIconVectorDrawable.obtainAttributes(res, theme, attrs,
            HnDrawableResources.STYLEABLE_VECTOR_DRAWABLE_PATH);
        pathName = array.getString(0);
        // getColorStateList also returns a plain colour as a one-entry list, so a non-stateful
        // fill goes through setPathStateColor too.
        ColorStateList fill = array.getColorStateList(1);
        if (fill != null) {
            setPathStateColor(fill);
        }
        String pathData = array.getString(2);
        if (pathData != null) {
            path = PathParser.createPathFromPathData(pathData);
        }
        ColorStateList stroke = array.getColorStateList(3);
        if (stroke != null) {
            // The stroke takes only the list's default colour and never follows state.
            strokeColor = stroke.getDefaultColor();
        }
        strokeWidth = array.getFloat(4, strokeWidth);
        strokeAlpha = array.getFloat(5, strokeAlpha);
        // Each alpha falls back to its current field, 1 on a fresh path.
        fillAlpha = array.getFloat(6, fillAlpha);
        changingConfigurations = array.getChangingConfigurations();
        array.recycle();
    }

    void setPathColor(int color) {
        fillColors = null;
        fillShader = null;
        fillColor = color;
    }

    void setPathAlpha(float alpha) {
        fillAlpha = alpha;
        strokeAlpha = alpha;
    }

    void setPathStateColor(ColorStateList colors) {
        fillShader = null;
        fillColors = colors;
        fillColor = colors.getDefaultColor();
    }

    /**
     * A gradient becomes the fill's shader, a colour list its stateful colour; null changes nothing.
     */
    void setComplexColor(HnComplexColorCompat color) {
        if (color == null) {
            return;
        }
        if (color.getShader() != null) {
            fillColors = null;
            // fillColor keeps its last value while the shader is set; draw ignores it then.
            fillShader = color.getShader();
        } else {
            setPathStateColor(color.getColors());
        }
    }

    boolean isStateful() {
        return fillColors != null && fillColors.isStateful();
    }

    /**
     * Picks the fill colour for the state; true when it changed.
     */
    boolean onStateChanged(int[] stateSet) {
        // Group checks isStateful first, so fillColors is non-null here; a state with no matching
        // entry keeps the current colour.
        int color = fillColors.getColorForState(stateSet, fillColor);
        boolean changed = color != fillColor;
        fillColor = color;
        return changed;
    }

    void draw(Canvas canvas) {
        // The fill is skipped only when there is neither a shader nor a non-transparent colour; a
        // fillAlpha of 0 still runs the fill pass.
        if (fillShader != null || fillColor != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(fillShader);
            // with a shader, only the paint's alpha counts
            paint.setColor(HnIconVectorDrawable.withAlpha(fillShader != null ? Color.BLACK : fillColor, fillAlpha));
            canvas.drawPath(path, paint);
        }
        // Stroking needs both a positive width and a non-transparent colour; a width of 0 would
        // otherwise draw a hairline.
        if (strokeWidth > 0 && strokeColor != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setShader(null);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(HnIconVectorDrawable.withAlpha(strokeColor, strokeAlpha));
            canvas.drawPath(path, paint);
        }
    }
}
