/*
 * Turns a colour resource into either a ColorStateList or a Shader for a path's fill; the
 * constructor is only called with one of the two, the other null. inflate opens the resource as
 * XML and, when its root tag is gradient, builds the shader from the gradient's attributes and its
 * item children. Any other root tag, or a resource with no XML file, falls back to
 * Resources.getColorStateList. VectorPath.setComplexColor then takes the shader when there is one.
 */
package com.hihonor.uikit.hniconvectordrawable.widget;

import app.logging.HnLogger;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A colour resource that a path can fill with: a colour (state) list, or a gradient.
 */
public final class HnComplexColorCompat {
    private static final String TAG_GRADIENT = "gradient";

    private static final String TAG_ITEM = "item";

    private static final int GRADIENT_RADIAL = 1;

    private static final int GRADIENT_SWEEP = 2;

    private final ColorStateList colors;

    private final Shader shader;

    private HnComplexColorCompat(ColorStateList colors, Shader shader) {
        this.colors = colors;
        this.shader = shader;
    }

    ColorStateList getColors() {
        return colors;
    }

    Shader getShader() {
        return shader;
    }

    /**
     * Reads a gradient file, or else the colour or colour state list of the resource; null when
     * the file can't be parsed.
     */
    public static HnComplexColorCompat inflate(Resources res, int resId, Theme theme) {
        try {
            XmlResourceParser parser = res.getXml(resId);
            int type;
            // Skips the prolog to the first start tag; an empty document ends the loop on
            // END_DOCUMENT and falls through to the colour list.
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // Empty loop
            }
            if (type == XmlPullParser.START_TAG && TAG_GRADIENT.equals(parser.getName())) {
                return new HnComplexColorCompat(null, inflateGradient(res, parser, theme));
            }
        } catch (Resources.NotFoundException e) {
            // a plain colour value has no file; it is read as a colour list below
        } catch (XmlPullParserException | IOException e) {
            HnLogger.logError(HnIconVectorDrawable.TAG, "inflate complex color error", e);
            return null;
        }
        // Also reached when the root tag is not gradient; a Resources.NotFoundException from this
        // call goes to the caller.
        return new HnComplexColorCompat(res.getColorStateList(resId, theme), null);
    }

    /**
     * The stops are the item tags, or else the start, optional center and end colours.
     */
    private static Shader inflateGradient(Resources res, XmlPullParser parser, Theme theme)
        throws XmlPullParserException, IOException {
        // attrs follows the live parser, so it describes whichever tag the parser is on; that is
        // why the same object serves the gradient tag here and each item tag below.
        AttributeSet attrs = Xml.asAttributeSet(parser);
        TypedArray array = HnIconVectorDrawable.obtainAttributes(res, theme, attrs,
            HnDrawableResources.STYLEABLE_GRADIENT);
        int startColor = array.getColor(0, 0);
        int endColor = array.getColor(1, 0);
        int gradientType = array.getInt(2, 0);
        float centerX = array.getFloat(3, 0);
        float centerY = array.getFloat(4, 0);
        float radius = array.getFloat(5, 0);
        // The int indexes Shader.TileMode's values, 0 CLAMP, 1 REPEAT, 2 MIRROR; a negative value
        // becomes 0, so CLAMP is the default.
        Shader.TileMode tileMode = Shader.TileMode.values()[Math.max(0, array.getInt(6, 0))];
        // hasValue tells an absent centerColor from one whose value is 0, which getColor alone
        // cannot.
        boolean hasCenterColor = array.hasValue(7);
        int centerColor = array.getColor(7, 0);
        float startX = array.getFloat(8, 0);
        float startY = array.getFloat(9, 0);
        float endX = array.getFloat(10, 0);
        float endY = array.getFloat(11, 0);
        array.recycle();

        ArrayList<Integer> colorList = new ArrayList<>();
        ArrayList<Float> offsetList = new ArrayList<>();
        int depth = parser.getDepth();
        int type;
        // Stops at the end tag at the gradient's own depth, so item tags at any depth below it are
        // read and the parser finishes on the gradient's end tag.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
            && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
            if (type == XmlPullParser.START_TAG && TAG_ITEM.equals(parser.getName())) {
                TypedArray item = HnIconVectorDrawable.obtainAttributes(res, theme, attrs,
                    HnDrawableResources.STYLEABLE_GRADIENT_ITEM);
                colorList.add(item.getColor(0, 0));
                offsetList.add(item.getFloat(1, 0));
                item.recycle();
            }
        }
        // Example: start red, no center and end blue give colours red, blue at offsets 0 and 1;
        // with a center colour, three stops at 0, 0.5 and 1.
        if (colorList.isEmpty()) {
            colorList.add(startColor);
            offsetList.add(0.0f);
            if (hasCenterColor) {
                colorList.add(centerColor);
                offsetList.add(0.5f);
            }
            colorList.add(endColor);
            offsetList.add(1.0f);
        }
        int[] colors = new int[colorList.size()];
        float[] offsets = new float[colors.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = colorList.get(i);
            offsets[i] = offsetList.get(i);
        }
        // A sweep gradient ignores radius and tileMode, and a radial one ignores the start and end
        // points.
        switch (gradientType) {
            case GRADIENT_RADIAL:
                return new RadialGradient(centerX, centerY, radius, colors, offsets, tileMode);
            case GRADIENT_SWEEP:
                return new SweepGradient(centerX, centerY, colors, offsets);
            default:
                return new LinearGradient(startX, startY, endX, endY, colors, offsets, tileMode);
        }
    }
}
