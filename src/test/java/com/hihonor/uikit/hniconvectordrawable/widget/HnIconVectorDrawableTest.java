/*
 * Loads a two-layer icon from XML, draws it to bitmaps and reads pixels to check that layer
 * colour, layer alpha, tint, constant-state copies and a requested size each change what is drawn.
 */
package com.hihonor.uikit.hniconvectordrawable.widget;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HnIconVectorDrawableTest {
    /**
     * The bitmap takes the icon's intrinsic size and the bounds are set to fill it. ARGB_8888
     * keeps the alpha channel that the layer-alpha check reads.
     */
    private static Bitmap draw(Drawable icon) {
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void layerColourAlphaTintAndSizeChangeWhatIsDrawn() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        HnIconVectorDrawable icon = HnIconVectorDrawable.create(res, R.xml.two_layer_icon, null);
        assertEquals(2, icon.getIconLayerCount());
        // The test addresses the two layers as 1 and 2.
        icon.setLayerColor(Color.RED, 1);
        Bitmap bitmap = draw(icon);
        System.out.printf("layer 1: #%08x, layer 2: #%08x%n", bitmap.getPixel(10, 18), bitmap.getPixel(60, 18));
        assertEquals(Color.RED, bitmap.getPixel(10, 18));
        assertEquals(0xFF7F7F7F, bitmap.getPixel(60, 18));

        // a mutated copy has its own layers
        HnIconVectorDrawable copy = (HnIconVectorDrawable) icon.getConstantState().newDrawable().mutate();
        copy.setLayerColor(Color.GREEN, 1);
        assertEquals(Color.GREEN, draw(copy).getPixel(10, 18));
        // The original must still draw red, which shows the copy's colour change stayed in the
        // copy.
        assertEquals(Color.RED, draw(icon).getPixel(10, 18));

        icon.setLayerAlpha(0.5f, 2);
        // An alpha of 0.5 gives 0.5 × 255 = 127.5, which is expected as 0x7F (127).
        assertEquals(0x7F, Color.alpha(draw(icon).getPixel(60, 18)));
        icon.setTintList(ColorStateList.valueOf(Color.BLUE));
        bitmap = draw(icon);
        assertEquals(Color.BLUE, bitmap.getPixel(10, 18));
        // The tint replaces both layer colours. At (60, 18) only the RGB part is compared, because
        // layer 2 still carries its halved alpha.
        assertEquals(Color.BLUE & 0xFFFFFF, bitmap.getPixel(60, 18) & 0xFFFFFF);

        // 24 x 12 dp at xxhdpi, doubled in width keeps the ratio
        assertEquals(72, icon.getIntrinsicWidth());
        icon.setIconDrawableSize(144);
        // Only the width is set. The height follows the 24:12 ratio: 144 × 12 / 24 = 72.
        assertEquals(144, icon.getIntrinsicWidth());
        assertEquals(72, icon.getIntrinsicHeight());
    }
}
