/*
 * Drives the degree image's ZoomLayout in a started activity with synthetic mouse events. Vertical
 * wheel steps must scale the image by tenths between identity and a cap. Hovering must change its
 * drawing unless the global cursor_animation setting is 1. Events go through
 * dispatchGenericMotionEvent, whose return value shows whether the view handled them.
 */
package app.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.prayerassistant.AppHost;
import com.hihonor.prayerassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomLayoutTest {
    private static MotionEvent wheel(float value) {
        return mouse(MotionEvent.ACTION_SCROLL, value);
    }

    /**
     * Builds a one-pointer event from a mouse source with the mouse tool type at (72, 72),
     * carrying value on the vertical scroll axis; every other field is zero or one.
     */
    private static MotionEvent mouse(int action, float value) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = 72;
        coords.y = 72;
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, value);
        return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {properties},
            new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0);
    }

    @Test
    public void mouseWheelZoomsTheDegreeImageInAndBackNeverPastTheCap() {
        AppHost host = new AppHost();
        host.startGranted();
        ZoomLayout image = host.activity.findViewById(R.id.mecca_img);
        // A positive step is handled and scales the image from 1.0 to 1.1.
        assertTrue(image.dispatchGenericMotionEvent(wheel(1)));
        assertEquals(1.1f, image.getScaleX(), 0.0001f);
        // 1.1 less a tenth is 0.99, which snaps back to identity
        assertTrue(image.dispatchGenericMotionEvent(wheel(-1)));
        assertEquals(1.0f, image.getScaleX(), 0.0001f);
        // Returning to identity also leaves no horizontal shift.
        assertEquals(0.0f, image.getTranslationX(), 0.0001f);
        // ten steps reach 2.594; the eleventh (2.853) is refused
        for (int i = 0; i < 11; i++) {
            image.dispatchGenericMotionEvent(wheel(1));
        }
        assertEquals(2.5937f, image.getScaleX(), 0.001f);
        // A zero scroll value is not handled, so dispatch reports false.
        assertFalse(image.dispatchGenericMotionEvent(wheel(0)));
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void mouseHoverHighlightsTheDegreeImageUnlessCursorAnimationIsOne() {
        AppHost host = new AppHost();
        host.startGranted();
        ZoomLayout image = host.activity.findViewById(R.id.mecca_img);
        // Reference drawing taken before any hover.
        Bitmap plain = drawn(image);
        ContentResolver resolver = host.activity.getContentResolver();
        // With cursor_animation at 1, hover still marks the view as hovered, but its drawing must
        // stay identical to the reference.
        Settings.Global.putInt(resolver, "cursor_animation", 1);
        image.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_HOVER_ENTER, 0));
        // Lets 200 ms of looper time pass so any delayed change is drawn before comparing.
        host.idle(200);
        assertTrue(image.isHovered());
        assertTrue(plain.sameAs(drawn(image)));
        image.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_HOVER_EXIT, 0));
        host.idle(200);
        // With the setting at 0, a new hover must change the drawing.
        Settings.Global.putInt(resolver, "cursor_animation", 0);
        image.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_HOVER_ENTER, 0));
        host.idle(200);
        assertFalse(plain.sameAs(drawn(image)));
    }
}
