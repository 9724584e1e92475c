/*
 * Draws a rotating compass dial with a Qibla needle, driven by device sensors. startSensing
 * registers an orientation sensor, or a rotation-vector sensor when there is none, plus the
 * accelerometer. onSensorChanged turns each reading into a heading (targetDegree) and a tilt,
 * pushes the orientation into OrientationEnvironmentData and runs the refresh task when the
 * heading has moved enough. On each frame onDraw eases prevDegree toward targetDegree the short
 * way round, then draws shadows, rings, the rotated disk, the needle and the labels. setMeccaAngle
 * supplies the Qibla bearing, where -1 means none, and stopSensing cancels the task and
 * unregisters the listener.
 */
package com.hihonor.prayerassistant.ui.page.compass;

import app.compass.callbacks.AlphaCallback;
import app.compass.callbacks.CompassTask;

import app.util.BigDataReport;
import app.util.CompassLog;
import app.util.DisplayUtils;
import app.util.MathUtils;
import app.util.PrayerDisplayUtils;
import app.util.TextAnnouncer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.hihonor.prayerassistant.MainActivity;
import com.hihonor.prayerassistant.R;
import com.hihonor.prayerassistant.model.ModelManager;
import com.hihonor.prayerassistant.model.environmentdata.OrientationEnvironmentData;

import java.lang.ref.WeakReference;
import java.util.Locale;

@SuppressLint({"DrawAllocation"})
public class CompassView extends View implements SensorEventListener {
    // Added before the modulo in normalizeDegree so inputs above -720 give a non-negative result,
    // because Java's % keeps the sign of the dividend.
    private static final float DEGREE_CALCULATE_720 = 720.0f;
    // Fed once to an AccelerateInterpolator with default factor, which returns t*t = 0.25, so each
    // frame closes a quarter of the remaining gap to the target heading.
    private static final float INTERPOLATOR_VALUE = 0.5f;
    private static final String TAG = "PrayerAssistant_CompassView";
    // Set by stopSensing and cleared by startSensing; setMeccaAngle posts no UI work while it is
    // true.
    boolean stopped;
    private Context appContext;
    // Azimuth from the accelerometer path, used only in the last rotation of onDraw.
    private float azimuthDegree;
    // Index 0 holds the disk bitmap's device-scaled size and index 1 the needle's; both stay 0 if
    // either bitmap failed to load.
    private int[] bitmapHeights;
    private int[] bitmapWidths;
    private RectF dialRect;
    private View anchorView;
    private CompassRefreshTask compassTask;
    // Dial center in screen pixels; resetCenter replaces the object and onConfigurationChanged
    // rewrites it in place.
    protected Point center;
    private int dialRadius;
    private float degreeLabelRadius;
    private String[] degreeLabels;
    private Bitmap diskBitmap;
    // Smoothed heading actually drawn; mirrored to 540 minus itself while the device is turned
    // over.
    protected float displayDegree;
    private PaintFlagsDrawFilter drawFilter;
    private Paint shadowPaint;
    private Paint faceFillPaint;
    private Paint outerStrokePaint;
    private Paint innerStrokePaint;
    private int lightShadowColor;
    private int nightShadowColor;
    private int lightBlurSize;
    private int nightBlurSize;
    private int shadowOffset;
    private Paint cardinalPaint;
    private Paint labelPaint;
    private Paint needlePaint;
    private Drawable needleDrawable;
    private float needleEndRadius;
    private float needleStartRadius;
    private Bitmap needleBitmap;
    private int accentColor;
    private int northColor;
    private final int southColor;
    private final int primaryTextColor;
    private int labelColor;
    private final int grayColor;
    // Qibla bearing in dial degrees; -1 means none is known, and onDraw then draws the gray needle
    // at the top.
    private int meccaAngle;
    private float tilt;
    private boolean sensing;
    private OrientationEnvironmentData orientationData;
    private AccelerateInterpolator interpolator;
    private Point labelPoint;
    // Latest sensor heading normalized to [0, 360); onDraw animates toward it.
    float targetDegree;
    // Tilt from the accelerometer; onDraw zeroes values under 3 and treats 120 or more as turned
    // over.
    private float tiltDegree;
    private float labelRadius;
    private int innerRadius;
    private SensorManager sensorManager;
    // Target heading at the last refresh; refreshIfChanged compares against it to skip tiny
    // changes.
    private float lastNotifiedDegree;
    // Smoothed heading carried between frames, always kept in [0, 360) by normalizeDegree.
    float prevDegree;
    private float interpolation;
    private float[] rotationVector;
    // Last three orientation angles; the rotation-vector path replaces the array rather than
    // writing into it.
    private float[] sensorValues;
    private Paint bitmapPaint;
    private Rect textBounds;
    private boolean overTurn;
    // Set by onMeasure and resetCenter so the next onDraw rebuilds the fixed needle path around
    // the current center.
    private boolean pathDirty;
    // Set once a status line has been logged and never cleared, so only one status message is
    // logged per view.
    private boolean statusLogged;
    // Set once the Qibla alignment has been announced, until the heading leaves it.
    private boolean meccaAnnounced;
    // Time of the last sensor log, limiting logSensorValues to one call per second.
    private long lastLogTime;
    private Path needlePath;
    private ModelManager modelManager;
    private AlphaCallback listener;
    // Weak so the view does not keep the activity alive; set only when the view's context is a
    // MainActivity.
    WeakReference<MainActivity> activityRef;

    // Loads every color, bitmap, paint and size the view draws with, so onDraw only has to
    // position them. The center y is (screen height + 2 × navigation bar) / 2; with 2400 and 100
    // that gives 1300. Dial and inner ring radii are slightly smaller in night mode (131 and 129
    // dp against 132.5 and 130).
    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dialRadius = 0;
        this.innerRadius = 0;
        this.meccaAngle = -1;
        this.tilt = 0.0f;
        this.degreeLabels = new String[4];
        this.diskBitmap = null;
        this.overTurn = false;
        this.pathDirty = false;
        this.statusLogged = false;
        this.lastLogTime = 0L;
        this.needleBitmap = null;
        this.sensing = false;
        this.lastNotifiedDegree = 0.0f;
        this.bitmapWidths = new int[2];
        this.bitmapHeights = new int[2];
        this.sensorValues = new float[3];
        this.rotationVector = new float[4];
        this.appContext = context;
        this.sensorManager = context.getSystemService(SensorManager.class);
        Context themedContext = new ContextThemeWrapper(context, 33947656);
        if (getContext() instanceof MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        this.accentColor = themedContext.getColor(R.color.attr_color_accent);
        this.northColor = getResources().getColor(R.color.magic_color_8, this.appContext.getTheme());
        this.southColor = getResources().getColor(R.color.magic_functional_blue, this.appContext.getTheme());
        this.labelColor = getResources().getColor(33882487, this.appContext.getTheme());
        this.primaryTextColor = getResources().getColor(R.color.magic_color_text_primary, this.appContext.getTheme());
        int caption = getResources().getColor(R.color.magic_color_12, this.appContext.getTheme());
        this.grayColor = getResources().getColor(R.color.magic_gray_5, this.appContext.getTheme());
        this.interpolator = new AccelerateInterpolator();
        this.center = new Point();
        this.labelPoint = new Point();
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textBounds = new Rect();
        this.displayDegree = 0.0f;
        this.center.x = PrayerDisplayUtils.getSafeCenterX();
        this.center.y = (DisplayUtils.getScreenHeight() + (DisplayUtils.getNavigationBarHeight(this.appContext) * 2)) / 2;
        this.labelRadius = DisplayUtils.scaleForDevice(96);
        this.needleStartRadius = DisplayUtils.scaleForDevice(120);
        this.needleEndRadius = DisplayUtils.scaleForDevice(116);
        this.degreeLabelRadius = DisplayUtils.scaleForDevice(56);
        this.dialRadius = DisplayUtils.dpToPx(isNightMode() ? 131.0f : 132.5f);
        this.innerRadius = DisplayUtils.dpToPx(isNightMode() ? 129.0f : 130.0f);
        this.degreeLabels[0] = context.getString(R.string.compass_dial_degree_0);
        this.degreeLabels[1] = context.getString(R.string.compass_dial_degree_90);
        this.degreeLabels[2] = context.getString(R.string.compass_dial_degree_180);
        this.degreeLabels[3] = context.getString(R.string.compass_dial_degree_270);
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Resources resources = this.appContext.getResources();
        Drawable diskDrawable = resources.getDrawable(R.drawable.bg_compass_disk_circle_new, getContext().getTheme());
        // The disk is rendered unrotated, while the needle is prerendered at 270 degrees so it
        // starts pointing up.
        this.diskBitmap = rotatedBitmap(diskDrawable, 0.0f);
        this.needleDrawable = this.appContext.getDrawable(R.drawable.new_ic_navi_compass);
        if (this.needleDrawable != null) {
            this.needleDrawable.setTint(getResources().getColor(R.color.magic_gray_5));
        }
        this.needleBitmap = rotatedBitmap(this.needleDrawable, 270.0f);
        if (this.diskBitmap != null && this.needleBitmap != null) {
            // Sizes go from pixels to dp and back through scaleForDevice, so on-screen size
            // follows the device scale instead of the drawable's raw pixel size.
            this.bitmapWidths[0] = DisplayUtils.scaleForDevice(DisplayUtils.pxToDpRounded(this.diskBitmap.getWidth()));
            this.bitmapHeights[0] = DisplayUtils.scaleForDevice(DisplayUtils.pxToDpRounded(this.diskBitmap.getHeight()));
            this.bitmapWidths[1] = DisplayUtils.scaleForDevice(DisplayUtils.pxToDpRounded(this.needleBitmap.getWidth()));
            this.bitmapHeights[1] = DisplayUtils.scaleForDevice(DisplayUtils.pxToDpRounded(this.needleBitmap.getHeight()));
        }
        this.needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.needlePaint.setStyle(Paint.Style.STROKE);
        this.needlePaint.setStrokeWidth(DisplayUtils.scaleForDevice(2));
        this.needlePaint.setStrokeJoin(Paint.Join.ROUND);
        this.needlePaint.setStrokeCap(Paint.Cap.ROUND);
        this.needlePaint.setColor(this.accentColor);
        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setStrokeJoin(Paint.Join.ROUND);
        this.labelPaint.setStrokeCap(Paint.Cap.ROUND);
        this.labelPaint.setColor(caption);
        this.labelPaint.setTextSize(DisplayUtils.pxToDp(getResources().getDimension(R.dimen.magic_text_size_caption)));
        this.labelPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        this.cardinalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.cardinalPaint.setStyle(Paint.Style.FILL);
        this.cardinalPaint.setStrokeJoin(Paint.Join.ROUND);
        this.cardinalPaint.setStrokeCap(Paint.Cap.ROUND);
        this.cardinalPaint.setColor(this.labelColor);
        this.cardinalPaint.setTextSize(DisplayUtils.pxToDp(getResources().getDimension(R.dimen.magic_text_size_headline7)));
        this.cardinalPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // The easing fraction never changes, so it is computed once here instead of per frame.
        this.interpolation = this.interpolator.getInterpolation(INTERPOLATOR_VALUE);
        if (this.shadowPaint == null) {
            this.shadowPaint = new Paint();
        }
        if (this.faceFillPaint == null) {
            this.faceFillPaint = new Paint();
        }
        this.faceFillPaint.setStyle(Paint.Style.FILL);
        this.faceFillPaint.setStrokeWidth(DisplayUtils.scaleForDevice(1));
        this.faceFillPaint.setStrokeJoin(Paint.Join.ROUND);
        this.faceFillPaint.setStrokeCap(Paint.Cap.ROUND);
        this.faceFillPaint.setColor(getResources().getColor(R.color.circle_fill_color, getContext().getTheme()));
        this.outerStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The gradient runs down the dial's vertical diameter, 132.5 dp above and below the center
        // known at this point.
        LinearGradient gradient = new LinearGradient(this.center.x, this.center.y - DisplayUtils.dpToPx(132.5f),
                this.center.x, this.center.y + DisplayUtils.dpToPx(132.5f), getResources().getColor(R.color.outer_stroke_top_color, getContext().getTheme()), getResources().getColor(R.color.outer_stroke_bottom_color, getContext().getTheme()), Shader.TileMode.CLAMP);
        this.outerStrokePaint.setShader(gradient);
        this.outerStrokePaint.setStyle(Paint.Style.STROKE);
        this.outerStrokePaint.setStrokeWidth(DisplayUtils.dpToPx(isNightMode() ? 2.0f : 2.5f));
        this.outerStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.outerStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.outerStrokePaint.setColor(getResources().getColor(R.color.outer_stroke_top_color, getContext().getTheme()));
        this.innerStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.innerStrokePaint.setStyle(Paint.Style.STROKE);
        this.innerStrokePaint.setStrokeWidth(DisplayUtils.dpToPx(isNightMode() ? 1.0f : 1.5f));
        this.innerStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.innerStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.innerStrokePaint.setColor(getResources().getColor(R.color.inner_stroke_color, getContext().getTheme()));
        int centerX = this.center.x;
        int centerY = this.center.y;
        // Square around the dial; onDraw draws it as a round rect with corner radius equal to
        // dialRadius, which gives a circle carrying the shadows.
        this.dialRect = new RectF(centerX - this.dialRadius, centerY - this.dialRadius, centerX + this.dialRadius, centerY + this.dialRadius);
        // A transparent fill leaves only the shadow layer visible when shadowPaint is drawn.
        this.shadowPaint.setColor(Color.TRANSPARENT);
        this.lightShadowColor = getResources().getColor(R.color.shadow_color_light, getContext().getTheme());
        this.nightShadowColor = getResources().getColor(R.color.shadow_color_night, getContext().getTheme());
        this.lightBlurSize = getResources().getDimensionPixelSize(R.dimen.blur_light_text_size);
        this.nightBlurSize = getResources().getDimensionPixelSize(R.dimen.blur_night_text_size);
        this.shadowOffset = getResources().getDimensionPixelSize(R.dimen.offset_text_size);
    }

    // Returns p shifted by r at angle rad in radians; screen y grows downward, so positive angles
    // turn clockwise. Center (540, 1300), rad −π/2 and r 100 give (540, 1200). Coordinates are
    // truncated to int.
    private static Point polarToPoint(Point p, double rad, double r) {
        Point p2 = new Point();
        p2.x = (int) (r * Math.cos(rad)) + p.x;
        p2.y = (int) (r * Math.sin(rad)) + p.y;
        return p2;
    }

    // Renders the drawable at its intrinsic size into a new bitmap, rotated about the bitmap's
    // center; returns null for a null drawable.
    private static Bitmap rotatedBitmap(Drawable src, float degrees) {
        if (src == null) {
            return null;
        }
        // Opaque drawables use RGB_565 since they need no alpha; anything else gets ARGB_8888.
        Bitmap.Config config = src.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(src.getIntrinsicWidth(), src.getIntrinsicHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        canvas.rotate(degrees, bitmapWidth / 2, bitmapHeight / 2);
        src.setBounds(0, 0, src.getIntrinsicWidth(), src.getIntrinsicHeight());
        src.draw(canvas);
        return bitmap;
    }

    // Runs the refresh task when the heading has changed enough. Either the target differs by 0.1
    // or more from the last notified value after both are rounded to two decimals, or the smoothed
    // heading still lags the target by 1 degree or more. Example: last 10.00, target 10.05,
    // prevDegree 8.5: the first test fails (0.05) but the second passes (1.55), so the task runs
    // while the animation catches up.
    private void refreshIfChanged() {
        try {
            boolean shouldRefresh = false;
            // Locale.ENGLISH keeps '.' as the decimal separator so Float.parseFloat can read the
            // formatted text back.
            float currentRounded = Float.parseFloat(String.format(Locale.ENGLISH, "%.2f", this.lastNotifiedDegree));
            float targetRounded = Float.parseFloat(String.format(Locale.ENGLISH, "%.2f", this.targetDegree));
            if (Math.abs(currentRounded - targetRounded) >= 0.1f) {
                shouldRefresh = true;
            }
            if (shouldRefresh || Math.abs(this.targetDegree - this.prevDegree) >= 1.0f) {
                this.lastNotifiedDegree = this.targetDegree;
                if (this.compassTask != null) {
                    this.compassTask.run();
                }
            }
        } catch (NumberFormatException e) {
            CompassLog.error(TAG, "doNext NumberFormatException");
        }
    }

    // Converts a dial angle (0 at the top, clockwise) to canvas radians, where 0 points right, by
    // subtracting 90 degrees. Angles outside 0..270 subtract 450 instead, which is the same
    // direction, since the two differ by 360. Example: 0 → −90° (up), 90 → 0° (right), 300 →
    // −150°.
    private static double dialAngleToRadians(float angle) {
        return Math.toRadians(angle - ((angle >= 0.0f && angle <= 270.0f) ? 90.0f : 450.0f));
    }

    private boolean isNightMode() {
        return (getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    // Wraps a heading into [0, 360): −30 gives 690 % 360 = 330.
    private static float normalizeDegree(float rawDegree) {
        return (rawDegree + DEGREE_CALCULATE_720) % 360.0f;
    }

    // Logs the cached sensorValues rather than the event's raw values; in the rotation-vector path
    // these are the derived Euler angles.
    private void logSensorValues(SensorEvent e) {
        if (e.values.length > 2) {
            CompassLog.info(TAG, "OrientationSensor accuracy " + e.accuracy + " X " + this.sensorValues[0] + " Y " + this.sensorValues[1] + " Z " + this.sensorValues[2]);
        }
    }

    // Cancels and drops the refresh task before clearing sensing, then unregisters this listener
    // from every sensor it was registered for.
    public final void stopSensing() {
        if (this.compassTask != null) {
            this.compassTask.cancel();
            this.compassTask = null;
        }
        this.stopped = true;
        this.sensing = false;
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }
    }

    // Starts sensing: resets the center, replaces any running refresh task with a new one, then
    // registers for heading and tilt sensors. The orientation sensor is preferred. The rotation
    // vector is the fallback, and an error is reported when neither exists. The accelerometer is
    // registered in every case where a SensorManager exists, for tilt.
    public final void startSensing() {
        // Set first because onSensorChanged drops every event while sensing is false.
        this.sensing = true;
        resetCenter();
        // Cancelling the old task first keeps at most one refresh task held by this view.
        if (this.compassTask != null) {
            this.compassTask.cancel();
            this.compassTask = null;
        }
        this.stopped = false;
        this.compassTask = new CompassRefreshTask(1, this);
        this.compassTask.run();
        if (this.sensorManager == null) {
            CompassLog.warn(TAG, "init: null mSensorManager");
            return;
        }
        boolean hasOrientation = false;
        boolean hasRotationVector = false;
        if (this.appContext == null) {
            CompassLog.warn("PrayerAssistant_SensorUtil", "supportOrientationSensor: null context.");
        } else {
            SensorManager sensorManager = this.appContext.getSystemService(SensorManager.class);
            if (sensorManager == null) {
                CompassLog.warn("PrayerAssistant_SensorUtil", "supportOrientationSensor: null sensorManager.");
            } else {
                hasOrientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null;
            }
        }
        if (hasOrientation) {
            CompassLog.info(TAG, "init: use TYPE_ORIENTATION");
            Sensor orientationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (orientationSensor != null) {
                this.sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (this.appContext != null) {
                SensorManager sensorManager = this.appContext.getSystemService(SensorManager.class);
                hasRotationVector = sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
            }
            if (!hasRotationVector) {
                BigDataReport.reportError(this.appContext, "not support orientationSensor and rotationVectorSensor");
                CompassLog.error(TAG, "init: run without ORIENTATION or ROTATION sensor.");
            } else {
                CompassLog.info(TAG, "init: use TYPE_ROTATION_VECTOR");
                Sensor rotationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                if (rotationSensor != null) {
                    this.sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }
        }
        // Tilt always comes from the accelerometer, whichever sensor supplies the heading.
        Sensor accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            this.sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        } else {
            BigDataReport.reportError(this.appContext, "not support sensor of accelerometer");
            CompassLog.error(TAG, "init: run without ACCELEROMETER sensor.");
        }
    }

    // A null listener is ignored and the earlier one kept; onDraw calls it on every frame once
    // meccaAngle is not -1, so it must be set before a bearing arrives.
    final void setListener(AlphaCallback listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    final void bindAnchorView(View anchorView) {
        this.anchorView = anchorView;
        // Uses the disk bitmap's size, so a failed bitmap load gives the anchor a height of 0.
        if (anchorView != null && this.center != null) {
            ViewGroup.LayoutParams layoutParams = anchorView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                // Gives the anchor view the disk bitmap's height and top edge and matches the
                // parent's width. This keeps it aligned with the drawn dial.
                Rect rect = new Rect(this.center.x - (this.bitmapWidths[0] / 2), this.center.y - (this.bitmapHeights[0] / 2), this.center.x + (this.bitmapWidths[0] / 2), this.center.y + (this.bitmapHeights[0] / 2));
                marginParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                marginParams.height = rect.height();
                marginParams.topMargin = rect.top;
                this.anchorView.setLayoutParams(marginParams);
            }
        }
    }

    // Accuracy changes are ignored; accuracy appears only in the sensor log lines.
    @Override
    public final void onAccuracyChanged(Sensor s, int accuracy) {
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unlike the constructor, this centers on half the screen width; dialRect is moved to
        // match so the shadow follows the dial.
        this.center.x = DisplayUtils.getScreenWidth() / 2;
        this.center.y = (DisplayUtils.getScreenHeight() + (DisplayUtils.getNavigationBarHeight(this.appContext) * 2)) / 2;
        this.dialRect.set((float) (this.center.x - this.dialRadius), (float) (this.center.y - this.dialRadius), (float) (this.center.x + this.dialRadius), (float) (this.center.y + this.dialRadius));
    }

    // Draws one frame. First the static shadows and rings, then the smoothed heading advances. The
    // disk and needle are drawn in a rotated canvas, followed by the 30-degree labels and the
    // cardinal letters. The fixed tick is drawn outside any rotation, so it stays at the top and
    // marks where the device points.
    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Two shadow passes on the same circle: a light one offset up and to the right, and a
        // night one offset down and to the left.
        this.shadowPaint.setShadowLayer(this.lightBlurSize, this.shadowOffset, -this.shadowOffset, this.lightShadowColor);
        canvas.drawRoundRect(this.dialRect, this.dialRadius, this.dialRadius, this.shadowPaint);
        this.shadowPaint.setShadowLayer(this.nightBlurSize, -this.shadowOffset, this.shadowOffset, this.nightShadowColor);
        canvas.drawRoundRect(this.dialRect, this.dialRadius, this.dialRadius, this.shadowPaint);
        canvas.drawCircle(this.center.x, this.center.y, this.dialRadius, this.faceFillPaint);
        canvas.drawCircle(this.center.x, this.center.y, this.dialRadius, this.outerStrokePaint);
        canvas.drawCircle(this.center.x, this.center.y, this.innerRadius, this.innerStrokePaint);
        // The draw filter adds anti-aliasing and bitmap filtering to the rotated bitmaps drawn
        // after this point.
        canvas.setDrawFilter(this.drawFilter);
        // Unwraps the target so the dial turns the short way. prevDegree 350 and target 10 differ
        // by −340, so the target becomes 370; the step is 20 × 0.25 = 5, which gives 355. With
        // prevDegree 10 and target 350 the target becomes −10, giving 5.
        float target = this.targetDegree;
        if (this.targetDegree - this.prevDegree > 180.0f) {
            target = this.targetDegree - 360.0f;
        } else if (this.targetDegree - this.prevDegree < -180.0f) {
            target = this.targetDegree + 360.0f;
        } else {
            CompassLog.debug(TAG, "computeDegree other");
        }
        this.prevDegree = normalizeDegree(this.prevDegree + ((target - this.prevDegree) * this.interpolation));
        this.displayDegree = this.prevDegree;
        this.tilt = this.tiltDegree;
        // Tilts under 3 degrees count as flat so small jitter does not change state.
        this.tilt = this.tilt < 3.0f ? 0.0f : this.tilt;
        // Rebuilds the tick only after onMeasure or resetCenter: a short radial stroke at the top,
        // from needleStartRadius + 28 inward to needleEndRadius.
        if (this.pathDirty) {
            this.pathDirty = false;
            this.needlePath = new Path();
            this.labelPoint = polarToPoint(this.center, dialAngleToRadians(0.0f), this.needleStartRadius + DisplayUtils.scaleForDevice(8));
            Point rowPoint = polarToPoint(this.center, dialAngleToRadians(0.0f), this.needleStartRadius + DisplayUtils.scaleForDevice(28));
            Point colPoint = polarToPoint(this.center, dialAngleToRadians(0.0f), this.needleEndRadius);
            this.needlePath.moveTo(rowPoint.x, rowPoint.y);
            this.needlePath.lineTo(colPoint.x, colPoint.y);
        }
        // A tilt of 120 or more means the device is face-down, so the dial is mirrored.
        this.overTurn = this.tilt >= 120.0f;
        if (this.overTurn) {
            long elapsed = System.currentTimeMillis() / 1000;
            if (!this.statusLogged && elapsed > 1) {
                this.statusLogged = true;
                CompassLog.info(TAG, "Compass Is Over Turn");
            }
        } else if (!this.statusLogged) {
            long elapsed = System.currentTimeMillis() / 1000;
            if (elapsed > 1) {
                this.statusLogged = true;
                CompassLog.info(TAG, "Compass Is Normal");
            }
        }
        // Mirroring: 30 becomes 510, which is the same as 150, so the disk turns the other way.
        if (this.overTurn) {
            this.displayDegree = 540.0f - this.displayDegree;
        }
        canvas.save();
        canvas.rotate(this.displayDegree, this.center.x, this.center.y);
        RectF diskRect = new RectF(this.center.x - (this.bitmapWidths[0] / 2), this.center.y - (this.bitmapHeights[0] / 2), this.center.x + (this.bitmapWidths[0] / 2), this.center.y + (this.bitmapHeights[0] / 2));
        canvas.drawBitmap(this.diskBitmap, null, diskRect, this.bitmapPaint);
        canvas.restore();
        RectF needleRect;
        // Without a bearing, the tick is gray and the needle bitmap sits 80 scaled units above the
        // center, turning with the disk.
        if (this.meccaAngle == -1) {
            this.needlePaint.setColor(this.grayColor);
            canvas.drawPath(this.needlePath, this.needlePaint);
            canvas.save();
            canvas.rotate(this.displayDegree, this.center.x, this.center.y);
            needleRect = new RectF(this.center.x - (this.bitmapWidths[1] / 2), (this.center.y - DisplayUtils.scaleForDevice(80)) - (this.bitmapHeights[1] / 2), this.center.x + (this.bitmapWidths[1] / 2), (this.center.y - DisplayUtils.scaleForDevice(80)) + (this.bitmapHeights[1] / 2));
        } else {
            // Aligned when the rounded bearing the device faces equals meccaAngle: displayDegree
            // 60.4 gives 299.6, which rounds to 300.
            if (Math.round(360.0f - this.displayDegree) == this.meccaAngle) {
                this.needlePaint.setColor(this.primaryTextColor);
                String mecca = this.appContext.getResources().getString(R.string.mecca_angle_announcement);
                // Announces alignment once while the anchor has accessibility focus;
                // meccaAnnounced clears when the heading leaves the bearing, so a later alignment
                // is announced again.
                if (!this.meccaAnnounced && this.anchorView.isAccessibilityFocused()) {
                    this.meccaAnnounced = true;
                    View anchor = this.anchorView;
                    if (anchor != null && !TextUtils.isEmpty(mecca)) {
                        anchor.post(new TextAnnouncer(anchor, mecca));
                    }
                }
                this.needleDrawable.setTint(this.primaryTextColor);
                this.listener.applyAlpha(true);
            } else {
                this.meccaAnnounced = false;
                this.needlePaint.setColor(this.grayColor);
                this.needleDrawable.setTint(this.grayColor);
                this.listener.applyAlpha(false);
            }
            canvas.drawPath(this.needlePath, this.needlePaint);
            canvas.save();
            canvas.rotate(this.displayDegree, this.center.x, this.center.y);
            // The needle bitmap is re-rendered rotated by the bearing and placed 80 units out
            // along that bearing, so inside the rotated canvas it points toward the Qibla.
            this.needleBitmap = rotatedBitmap(this.needleDrawable, this.meccaAngle + 270.0f);
            this.labelPoint = polarToPoint(this.center, dialAngleToRadians(this.meccaAngle), DisplayUtils.scaleForDevice(80));
            needleRect = new RectF(this.labelPoint.x - (this.bitmapWidths[1] / 2), this.labelPoint.y - (this.bitmapHeights[1] / 2), this.labelPoint.x + (this.bitmapWidths[1] / 2), this.labelPoint.y + (this.bitmapHeights[1] / 2));
        }
        canvas.drawBitmap(this.needleBitmap, null, needleRect, null);
        canvas.restore();
        // Every 30 degrees draws a label from DisplayUtils.getAngleStrings(), skipping null
        // entries; every 90 degrees draws a cardinal letter.
        for (int i = 0; i < 360; i++) {
            if (i % 30 == 0) {
                String itemZero = DisplayUtils.getAngleStrings().get(i);
                if (itemZero == null) {
                    continue;
                } else {
                    this.labelPaint.getTextBounds(itemZero, 0, itemZero.length(), this.textBounds);
                    this.labelPoint = polarToPoint(this.center, 300.0d, this.labelRadius);
                    canvas.save();
                    // The turned-over branch rotates by (displayDegree + 360) − i instead of
                    // displayDegree + i, so the labels run the other way round the mirrored dial.
                    canvas.rotate(this.overTurn ? (this.displayDegree + 360.0f) - i : this.displayDegree + i, this.center.x, this.center.y);
                    canvas.drawText(itemZero, (this.labelPoint.x - (this.textBounds.width() / 2)) + DisplayUtils.scaleForDevice(1), this.labelPoint.y + (this.textBounds.height() / 2), this.labelPaint);
                    canvas.restore();
                }
            }
            // North uses its own color, south uses the blue, and east and west use the primary
            // text color.
            if (i % 90 == 0) {
                if (i == 0) {
                    this.cardinalPaint.setColor(this.northColor);
                } else {
                    this.cardinalPaint.setColor(i == 180 ? this.southColor : this.primaryTextColor);
                }
                this.cardinalPaint.getTextBounds(this.degreeLabels[i / 90], 0, this.degreeLabels[i / 90].length(), this.textBounds);
                // Cardinal letters are placed with polarToPoint instead of canvas rotation, so
                // they stay upright. With displayDegree 0 and i = 90, the angle is 0 radians and
                // the letter lands right of center at degreeLabelRadius.
                this.labelPoint = polarToPoint(this.center, dialAngleToRadians(this.displayDegree + i), this.degreeLabelRadius);
                canvas.drawText(this.degreeLabels[i / 90], this.labelPoint.x - (this.textBounds.width() / 2), this.labelPoint.y + (this.textBounds.height() / 2), this.cardinalPaint);
            }
        }
        canvas.rotate(this.azimuthDegree, this.center.x, this.center.y);
    }

    // Any re-measure marks the tick path for rebuilding on the next frame.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.pathDirty = true;
    }

    // Turns sensor events into tilt or heading and publishes orientation to the environment data
    // model. Events are ignored until startSensing has set sensing.
    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null || !this.sensing) {
            return;
        }
        // The environment data is fetched lazily, on the first event after setModelManager, and
        // then cached.
        if (this.orientationData == null && this.modelManager != null) {
            this.orientationData = (OrientationEnvironmentData) this.modelManager.getEnvironmentData(OrientationEnvironmentData.class);
        }
        OrientationEnvironmentData orientationData = this.orientationData;
        switch (event.sensor.getType()) {
            // Index 1 of the computed orientation is the tilt used for the turned-over test, and
            // index 0 is the azimuth.
            case Sensor.TYPE_ACCELEROMETER:
                if (event.values != null && event.values.length >= 3) {
                    float[] orientation = MathUtils.computeOrientation(event.values);
                    this.tiltDegree = orientation[1];
                    this.azimuthDegree = orientation[0];
                    break;
                }
                break;
            // Values 0, 1 and 2 are copied into sensorValues, which logSensorValues prints.
            case Sensor.TYPE_ORIENTATION:
                this.sensorValues[0] = event.values[0];
                this.sensorValues[1] = event.values[1];
                this.sensorValues[2] = event.values[2];
                if (System.currentTimeMillis() - this.lastLogTime > 1000) {
                    this.lastLogTime = System.currentTimeMillis();
                    logSensorValues(event);
                }
                if (orientationData != null) {
                    float[] sv = this.sensorValues;
                    float[] reported = new float[3];
                    float azimuth = reported[0] = sv[0];
                    float roll = sv[2];
                    reported[1] = roll;
                    float pitch = reported[2] = sv[1];
                    // The reported roll is remapped: −20 gives 20 and 30 gives 330. Pitch is
                    // reported as 180 − pitch, so 10 gives 170.
                    if (roll < 0.0f) {
                        reported[1] = -roll;
                    } else {
                        reported[1] = 360.0f - roll;
                    }
                    reported[2] = 180.0f - pitch;
                    orientationData.setOrientation(new int[]{Math.round(azimuth), Math.round(reported[1]), Math.round(reported[2])});
                }
                // The dial turns opposite to the heading: azimuth 30 gives (720 − 30) % 360 = 330.
                this.targetDegree = normalizeDegree(-this.sensorValues[0]);
                refreshIfChanged();
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                float[] vector = event.values;
                float qx = vector[0];
                this.rotationVector[0] = qx;
                float qy = vector[1];
                this.rotationVector[1] = qy;
                float qz = vector[2];
                this.rotationVector[2] = qz;
                float qw = vector[3];
                this.rotationVector[3] = qw;
                // Converts the rotation quaternion into Euler angles and maps each to [0, 360) degrees.
                float[] angles = new float[3];
                // Standard quaternion-to-Euler formulas (ZYX order), with yaw from atan2 and pitch
                // from asin.
                float qzSquared = qz * qz;
                float yaw = (float) Math.atan2((qw * qz + qx * qy) * 2.0f, 1.0f - (qy * qy + qzSquared) * 2.0f);
                float pitchAngle = (float) Math.asin((qx * qz - qw * qy) * 2.0f);
                float rollAngle = (float) Math.atan2((qy * qz + qx * qw) * 2.0f, 1.0f - (qx * qx + qy * qy) * 2.0f);
                float yawDegrees = yaw * 180.0f / (float) Math.PI;
                float pitchDegrees = pitchAngle * 180.0f / (float) Math.PI;
                float rollDegrees = rollAngle * 180.0f / (float) Math.PI;
                // Each angle maps to its negation modulo 360: 45 → 315 and −45 → 45.
                float pitchMapped = pitchDegrees <= 0.0f ? -pitchDegrees : 360.0f - pitchDegrees;
                float rollMapped = rollDegrees <= 0.0f ? -rollDegrees : 360.0f - rollDegrees;
                angles[0] = yawDegrees <= 0.0f ? -yawDegrees : 360.0f - yawDegrees;
                angles[1] = pitchMapped;
                angles[2] = rollMapped;
                this.sensorValues = angles;
                if (System.currentTimeMillis() - this.lastLogTime > 1000) {
                    this.lastLogTime = System.currentTimeMillis();
                    logSensorValues(event);
                }
                if (orientationData != null) {
                    float[] sv = this.sensorValues;
                    orientationData.setOrientation(new int[]{MathUtils.roundToInt(sv[0]), MathUtils.roundToInt(sv[1]), MathUtils.roundToInt(sv[2])});
                }
                // With yaw 45 the mapped value is 315, so the target is (720 − 315) % 360 = 45.
                this.targetDegree = normalizeDegree(-this.sensorValues[0]);
                refreshIfChanged();
                break;
        }
    }

    // Stores the bearing and, unless sensing has stopped, posts a CompassTask to the UI thread; it
    // reads activityRef directly, so the view must be built with a MainActivity context.
    public final void setMeccaAngle(int angle) {
        this.meccaAngle = angle;
        MainActivity activity = this.activityRef.get();
        if (activity != null && !this.stopped) {
            activity.runOnUiThread(new CompassTask(2, this));
        }
    }

    // The stored manager is used on the next sensor event to fetch OrientationEnvironmentData.
    public final void setModelManager(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    // Replaces the center with one at half the screen width and the nav-bar-adjusted height, and
    // marks the tick path for rebuilding around it.
    public final void resetCenter() {
        this.center = new Point();
        this.center.x = DisplayUtils.getScreenWidth() / 2;
        this.center.y = (DisplayUtils.getScreenHeight() + (DisplayUtils.getNavigationBarHeight(this.appContext) * 2)) / 2;
        this.pathDirty = true;
    }

    // Applies the same visibility to the anchor view so it shows and hides with the dial.
    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (this.anchorView != null) {
            this.anchorView.setVisibility(visibility);
        }
    }
}
