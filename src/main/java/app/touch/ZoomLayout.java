/*
 * ImageView that zooms itself about the pointer on scale callbacks, can add a hover cursor layer
 * to its background and clip to that background's outline, and in zoom mode 1 lets a ZoomRenderer
 * draw beneath the image. onGenericMotionEvent offers events to a TouchHelper, which
 * onAttachedToWindow gives a TouchScaleListener only when it has a target; that listener calls
 * handleScale. handleScale updates the shared scale and, when a border would be uncovered, passes
 * to handleEdgeX or handleEdgeY, which pin a pivot and reuse it on later steps.
 */
package app.touch;

import app.motion.TouchHelper;
import app.motion.TouchListener;
import app.util.ReflectUtils;
import app.cursor.CursorDrawable;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.hihonor.prayerassistant.R;
import com.hihonor.uikit.hwimageview.widget.drawable.HwAnimatedGradientDrawable;

@RemoteViews.RemoteView
public class ZoomLayout extends ImageView implements ViewTreeObserver.OnScrollChangedListener {
    private int[] windowLocation = new int[2];
    /**
     * Screen size in pixels, passed to the renderer; from an Activity it comes from the display's
     * real metrics.
     */
    private int[] viewSize = new int[2];
    private Context context;
    /**
     * From the zoomMode attribute: 1 adds the renderer, and any nonzero value redraws on scroll.
     */
    private int mode = 0;
    private TouchHelper touchHelper = null;
    private TouchListener touchListener;
    private boolean scrollListening = false;
    private ZoomRenderer renderer;
    private boolean pointerIconEnabled;
    /**
     * Non-null only with the pointer icon attribute on; it then holds the original background, if
     * any, under the gradient and cursor layers.
     */
    private LayerDrawable layeredBackground = null;

    /**
     * Cumulative zoom. Steps multiply by 1.1 or 0.9, a step past 2.6 is refused and 1 or below
     * resets to 1; from 1 the top reachable value is 1.1^10, about 2.594.
     */
    private float scale = 1;
    /**
     * Scale at which the border chosen in handleScale meets the view edge; 1 when none applies.
     */
    private float effectiveScale = 1;
    /**
     * Set once an edge pivot is computed; only the no-edge branch of handleScale clears it.
     */
    private boolean pivotSet = false;
    private float pivotY = 0;
    private float pivotX = 0;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = new DisplayMetrics();
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = getResources().getDisplayMetrics();
        }
        viewSize[0] = metrics.widthPixels;
        viewSize[1] = metrics.heightPixels;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZoomLayout);
        boolean clipToOutline = a.getBoolean(R.styleable.ZoomLayout_outlineClip, false);
        setClipToOutline(clipToOutline);
        // Read before layeredBackground exists, so this is the inflated background, not the
        // layered stack.
        Drawable backgroundDrawable = getBackground();

        pointerIconEnabled = a.getBoolean(R.styleable.ZoomLayout_enablePointerIcon, false);
        if (pointerIconEnabled) {
            layeredBackground = buildBackground(backgroundDrawable);
            // super is used because the overridden setBackground would wrap this stack inside
            // another one.
            super.setBackground(layeredBackground);
        }

        if (clipToOutline && backgroundDrawable != null) {
            // Clipping follows the original drawable, not the added cursor layers.
            setOutlineProvider(new DrawableOutlineProvider(backgroundDrawable));
        }

        mode = a.getInteger(R.styleable.ZoomLayout_zoomMode, 0);
        if (this.renderer != null) {
            this.renderer = null;
        }
        if (mode == 1) {
            renderer = new ZoomRenderer();
        }
        a.recycle();

        this.context = context;
        this.touchHelper = createTouchHelper();
        this.touchListener = new TouchScaleListener(this);
    }

    /**
     * Stacks the original drawable, when present, under an animated gradient and a state list
     * whose only entry is a CursorDrawable for the enabled-and-hovered state, fading in over 100
     * ms and out over 50 ms. Corner radius is 4 dp, e.g. 11 px at density 2.75. getBackground
     * reads a two-layer stack as having no original.
     */
    private LayerDrawable buildBackground(Drawable originalBackground) {
        HwAnimatedGradientDrawable animatedGradientDrawable = new HwAnimatedGradientDrawable(getContext());
        Context context = super.getContext();
        float radius = getContext().getResources().getDisplayMetrics().density * 4;
        StateListDrawable stateListDrawable = new StateListDrawable();
        CursorDrawable cursorDrawable = new CursorDrawable(radius, context);
        cursorDrawable.clearForceDraw();
        cursorDrawable.clearClipBounds();
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_hovered}, cursorDrawable);
        stateListDrawable.setEnterFadeDuration(100);
        stateListDrawable.setExitFadeDuration(50);
        return originalBackground == null ?
                new LayerDrawable(new Drawable[]{animatedGradientDrawable, stateListDrawable}) :
                new LayerDrawable(new Drawable[]{originalBackground, animatedGradientDrawable, stateListDrawable});
    }

    /**
     * With the pivot at 0,0, as handleScale sets it, a view point p lands at p*scale +
     * translation.
     */
    private void applyTransform(float scale, float translateX, float translateY) {
        setScaleX(scale);
        setScaleY(scale);
        setTranslationX(translateX);
        setTranslationY(translateY);
    }

    /**
     * Applies one zoom step about the pointer. The matrix gives old scale s (values 0 and 4) and
     * translation t (values 2 and 5), and t - (s' - s)*x keeps the pointer point still: s=1, t=0,
     * x=200, s'=1.1 gives t=-20, and 200*1.1 - 20 = 200.
     */
    static void handleScale(ZoomLayout zoomLayout, boolean isZooming, MotionEvent motionEvent) {
        float newScale = zoomLayout.scale;
        if (isZooming) {
            newScale *= 1.1F;
            if (newScale > 2.6F) {
                // Refused without changing scale.
                return;
            }
        } else {
            newScale -= newScale * 0.1F;
        }
        zoomLayout.scale = newScale;
        // Still the previous transform; the new one is applied only at the end.
        Matrix matrix = zoomLayout.getMatrix();
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        zoomLayout.setPivotX(0);
        zoomLayout.setPivotY(0);
        float scale = zoomLayout.scale;
        // Zooming out to 1 or below restores the untransformed view, e.g. 1.089 * 0.9 = 0.98
        // resets to 1.
        if (scale < 1.0F || floatEquals(scale, 1.0F)) {
            zoomLayout.scale = 1.0F;
            zoomLayout.applyTransform(1.0F, 0, 0);
            zoomLayout.pivotX = 0;
            zoomLayout.pivotY = 0;

            return;
        }
        float translateX = matrixValues[2] - (zoomLayout.scale - matrixValues[0]) * motionEvent.getX();
        float translateY = matrixValues[5] - (zoomLayout.scale - matrixValues[4]) * motionEvent.getY();
        float maxScale;
        int edge;

        // Pick the edge that would come off the view first and the scale at which it does.
        if ((translateX > 0 || floatEquals(translateX, 0)) && motionEvent.getX() > 0
                && (maxScale = matrixValues[0] + matrixValues[2] / motionEvent.getX()) > 1.0F) {
            // Left: the new translation would be zero or positive, uncovering the left side; s +
            // t/x, with the old s and t, is the scale at which it returns to zero.
            edge = 1;
        } else {
            maxScale = 1.0F;
            edge = 0;
        }

        // Top and bottom repeat the left and right tests on the vertical axis.
        if ((translateY > 0 || floatEquals(translateY, 0)) && motionEvent.getY() > 0) {
            float newMaxScaleY = matrixValues[4] + matrixValues[5] / motionEvent.getY();
            if (newMaxScaleY > maxScale) {
                maxScale = newMaxScaleY;
                edge = 2;
            }
        }

        int viewWidth = zoomLayout.getWidth();
        float scaledWidth = (zoomLayout.scale - 1.0F) * viewWidth + translateX;
        // Right: the content's right edge s'*w + t' would sit at or inside w; newMaxScaleX is the
        // scale S where S*w + t - (S - s)*x equals w.
        if ((scaledWidth < 0 || floatEquals(scaledWidth, 0)) && motionEvent.getX() < viewWidth) {
            float newMaxScaleX = (matrixValues[0] * motionEvent.getX() + (matrixValues[2] - viewWidth))
                    / (motionEvent.getX() - viewWidth);
            if (newMaxScaleX > maxScale) {
                edge = 3;
                maxScale = newMaxScaleX;
            }
        }

        int viewHeight = zoomLayout.getHeight();
        float scaledHeight = (zoomLayout.scale - 1.0F) * viewHeight + translateY;
        if ((scaledHeight < 0 || floatEquals(scaledHeight, 0)) && motionEvent.getY() < viewHeight) {
            float newMaxScaleY = (matrixValues[4] * motionEvent.getY() + (matrixValues[5] - viewHeight))
                    / (motionEvent.getY() - viewHeight);
            if (newMaxScaleY > maxScale) {
                maxScale = newMaxScaleY;
                edge = 4;
            }
        }

        // The largest candidate above 1 wins. Example: w=1000, s=1.21, t=-21, zooming out to 1.089
        // at x=900 gives t'=87.9, so without a vertical candidate the left border wins with 1.21 -
        // 21/900, about 1.187.
        zoomLayout.effectiveScale = maxScale;
        if (edge == 1) {
            zoomLayout.handleEdgeY(matrixValues, motionEvent, true);
        } else if (edge == 2) {
            zoomLayout.handleEdgeY(matrixValues, motionEvent, false);
        } else if (edge == 3) {
            zoomLayout.handleEdgeX(matrixValues, motionEvent, viewWidth, true);
        } else if (edge == 4) {
            zoomLayout.handleEdgeX(matrixValues, motionEvent, viewHeight, false);
        } else {
            // No border uncovered: the pointer-fixed transform applies and any pinned pivot is
            // dropped.
            zoomLayout.effectiveScale = 1.0F;
            zoomLayout.pivotSet = false;
            zoomLayout.applyTransform(zoomLayout.scale, translateX, translateY);
        }
    }

    /**
     * On first use pins a pivot, then scales about it, since translating by pivot*(1 - scale)
     * keeps the pivot still. With isRightEdge the pivot x is viewDimension, holding the right
     * border; otherwise the pivot y is, holding the bottom. The other coordinate is t/(1 - s), the
     * point the effectiveScale transform leaves in place.
     */
    private void handleEdgeX(float[] matrixValues, MotionEvent motionEvent, int viewDimension, boolean isRightEdge) {
        if (isRightEdge) {
            if (!pivotSet) {
                float translateY = matrixValues[5] - (effectiveScale - matrixValues[4]) * motionEvent.getY();
                pivotX = viewDimension;
                // The fallbacks avoid dividing by 1 - s when a scale is 1.
                pivotY = effectiveScale > 1.0F ? (translateY / (1.0F - effectiveScale)) :
                        (matrixValues[4] > 1.0F) ? (matrixValues[5] / (1.0F - matrixValues[4])) : getHeight();
                applyTransform(effectiveScale,
                        matrixValues[2] - ((effectiveScale - matrixValues[0]) * motionEvent.getX()),
                        translateY);
                pivotSet = true;
            }
        } else {
            if (!pivotSet) {
                float translateX = matrixValues[2] - (effectiveScale - matrixValues[0]) * motionEvent.getX();
                if (effectiveScale > 1.0F) {
                    pivotX = translateX / (1.0F - effectiveScale);
                } else {
                    pivotX = matrixValues[0] > 1.0F ? (matrixValues[2] / (1.0F - matrixValues[0])) : getWidth();
                }
                pivotY = viewDimension;
                applyTransform(effectiveScale,
                        translateX,
                        matrixValues[5] - ((effectiveScale - matrixValues[4]) * motionEvent.getX()));
                pivotSet = true;
            }
        }
        // Runs on every step, so later zooms stay about the pinned pivot until pivotSet is
        // cleared.
        applyTransform(scale, pivotX * (1.0F - scale), pivotY * (1.0F - scale));
    }

    /**
     * Left (isLeftEdge) and top counterpart of handleEdgeX: the pivot is pinned at x=0 or y=0, and
     * each step uses zero translation on that axis so the border stays flush.
     */
    private void handleEdgeY(float[] matrixValues, MotionEvent motionEvent, boolean isLeftEdge) {
        if (isLeftEdge) {
            if (!pivotSet) {
                float translateY = matrixValues[5] - (effectiveScale - matrixValues[4]) * motionEvent.getY();
                pivotX = 0;
                if (effectiveScale > 1.0F) {
                    pivotY = translateY / (1.0F - effectiveScale);
                } else {
                    pivotY = matrixValues[4] > 1.0F ? (matrixValues[5] / (1.0F - matrixValues[4])) : 0;
                }
                applyTransform(effectiveScale, 0, translateY);
                pivotSet = true;
            }

            applyTransform(scale, 0, (1.0F - scale) * pivotY);
        } else {
            if (!pivotSet) {
                float translateX = matrixValues[2] - (effectiveScale - matrixValues[0]) * motionEvent.getX();
                if (effectiveScale > 1.0F) {
                    pivotX = translateX / (1.0F - effectiveScale);
                } else {
                    pivotX = matrixValues[0] > 1.0F ? (matrixValues[2] / (1.0F - matrixValues[0])) : 0;
                }
                pivotY = 0;
                applyTransform(effectiveScale, translateX, 0);
                pivotSet = true;
            }

            applyTransform(scale, pivotX * (1.0F - scale), 0);
        }

    }

    static boolean floatEquals(float a, float b) {
        return Math.abs(a - b) < 0.000001F;
    }

    @Override
    public final Drawable getBackground() {
        // With a layered background, returns layer 0, so callers see the original drawable rather
        // than the stack; null when there was no original.
        return this.layeredBackground == null ? super.getBackground() :
                (this.layeredBackground.getNumberOfLayers() == 2 ? null : this.layeredBackground.getDrawable(0));
    }

    protected TouchHelper createTouchHelper() {
        return new TouchHelper();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Mode 0 drops any scroll listener; other modes add it once.
        if (mode == 0) {
            if (scrollListening) {
                getViewTreeObserver().removeOnScrollChangedListener(this);
                scrollListening = false;
            }
        } else if (!scrollListening) {
            getViewTreeObserver().addOnScrollChangedListener(this);
            scrollListening = true;
        }

        boolean hasTarget = this.touchHelper != null && this.touchHelper.getTarget() != null;
        if (this.touchHelper != null) {
            // The scale listener is given only when the helper has a target, and cleared
            // otherwise.
            this.touchHelper.setListener(hasTarget ? touchListener : null);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        if (scrollListening) {
            getViewTreeObserver().removeOnScrollChangedListener(this);
            // Clearing the flag lets the next attach register again.
            scrollListening = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // The renderer draws first, with the window position and screen size, then the image is
        // painted over it.
        if (mode != 0 && getDrawable() != null) {
            if (mode == 1 && renderer != null) {
                getLocationInWindow(windowLocation);
                renderer.draw(this, canvas, windowLocation, viewSize);
            }
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent motionEvent) {
        // super runs only when the helper is absent or does not consume the event.
        return (this.touchHelper != null && this.touchHelper.handleMotionEvent(motionEvent)) || super.onGenericMotionEvent(motionEvent);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
        // Custom icon only with no explicit icon set, the view clickable and enabled, and the
        // attribute on.
        boolean shouldUseCustomIcon = ((getPointerIcon() == null) && isClickable() && isEnabled() && pointerIconEnabled);
        if (shouldUseCustomIcon) {
            // 4 dp truncated to whole pixels, e.g. 11 at density 2.75.
            int width = (int) (getContext().getResources().getDisplayMetrics().density * 4);
            int height = (int) (getContext().getResources().getDisplayMetrics().density * 4);
            int cursorColor = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_NO ? 117440512 : 234881023;
            int borderColor = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES ? 654311423 : 335544320;

            int animationType;
            try {
                // The field is looked up reflectively. If the platform lacks it, the arrow icon is
                // returned.
                animationType = (Integer) PointerIcon.class.getField("TYPE_VENDOR_ANIMATION").get(null);
            } catch (Exception e) {
                return PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_ARROW);
            }
            Class<?>[] classes = new Class[]{
                    View.class, int.class, float.class, int.class, int.class, int.class, int.class
            };
            // Invoked by name through ReflectUtils; any result that is not a PointerIcon, null
            // included, falls back to the arrow.
            Object result = ReflectUtils.invokeMethod(
                    "getAnimateIcon",
                    classes,
                    new Object[]{this, animationType, 1.0F, width, height, cursorColor, borderColor},
                    PointerIcon.class
            );
            if (result instanceof PointerIcon) {
                return (PointerIcon) result;
            }
            return PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_ARROW);
        }
        return super.onResolvePointerIcon(event, pointerIndex);
    }

    @Override
    public final void onScrollChanged() {
        if (mode != 0) {
            invalidate();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public final void setBackground(Drawable drawable) {
        // While layered, a new background is rebuilt into a fresh stack so the cursor layers stay
        // on top.
        if (layeredBackground == null) {
            super.setBackground(drawable);
        } else {
            layeredBackground = buildBackground(drawable);
            super.setBackground(layeredBackground);
        }
    }

}
