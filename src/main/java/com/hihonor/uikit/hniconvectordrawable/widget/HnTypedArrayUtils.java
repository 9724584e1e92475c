/*
 * Gates TypedArray reads on the raw XML: each getter returns defaultValue unless the parser's
 * current tag carries the attribute in the android namespace, even when a theme or style would
 * supply a value.
 */
package com.hihonor.uikit.hniconvectordrawable.widget;

import android.content.res.TypedArray;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a value only when the tag carries the android attribute of that name.
 */
final class HnTypedArrayUtils {
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    private HnTypedArrayUtils() {
    }

    static int getNamedInt(TypedArray array, XmlPullParser parser, String name, int index, int defaultValue) {
        // parser must be on the same tag the array was obtained from; otherwise the presence check
        // looks at a different tag.
        return hasAttribute(parser, name) ? array.getInt(index, defaultValue) : defaultValue;
    }

    static float getNamedFloat(TypedArray array, XmlPullParser parser, String name, int index, float defaultValue) {
        return hasAttribute(parser, name) ? array.getFloat(index, defaultValue) : defaultValue;
    }

    static boolean getNamedBoolean(TypedArray array, XmlPullParser parser, String name, int index,
        boolean defaultValue) {
        return hasAttribute(parser, name) ? array.getBoolean(index, defaultValue) : defaultValue;
    }

    private static boolean hasAttribute(XmlPullParser parser, String name) {
        return parser.getAttributeValue(ANDROID_NAMESPACE, name) != null;
    }
}
