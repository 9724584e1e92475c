/*
 * Ignores the context and never animates; it only draws transparent.
 */
package com.hihonor.uikit.hwimageview.widget.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Stand-in for the vendor animated press highlight: a plain transparent gradient drawable.
 */
public class HwAnimatedGradientDrawable extends GradientDrawable {
    public HwAnimatedGradientDrawable(Context context) {
        setColor(Color.TRANSPARENT);
    }
}
