/*
 * Draws a layered vector icon in one of two ways. If a platform drawable built by reflection is
 * present, calls go to it; otherwise the vector XML is parsed into a local node tree and drawn
 * through a cached bitmap. Inflation starts in inflate, may switch to a separate icon resource or
 * to a regular or bold variant, and then applies per-layer colors, alphas, mirroring, size, tint
 * and gradients from the same attributes. Layers are groups named firstLayer, secondLayer and
 * thirdLayer, found by index 1 to 3 in the state's name map. The layer setters try a same-named
 * delegate method first and use the local tree when it is missing or throws.
 */
package com.hihonor.uikit.hniconvectordrawable.widget;

import app.logging.HnLogger;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Layered vector icon drawable. Delegates to the system icon drawable when it is available,
 * otherwise parses and draws the vector itself.
 */
public class HnIconVectorDrawable extends Drawable {
    private static final int NO_COLOR = -1;

    /**
     * Sentinel passed as the default to getResourceId, so a result equal to it means the attribute
     * is absent.
     */
    private static final int NO_RESOURCE = -1;

    private static final int NO_SIZE = -1;

    private static final int NO_INDEX = -1;

    private static final int NO_FLAG = -1;

    /**
     * Default for the per-layer alpha attributes; applyLayerAlphas skips a layer whose value is
     * still this.
     */
    private static final float UNSET_LAYER_ALPHA = -1.0f;

    private static final float FULL_ALPHA = 1.0f;

    private static final boolean DEFAULT_FLAG = false;

    private static final float UNSET_FLOAT = -1.0f;

    private static final int LAYER_INDEX_NONE = 0;

    private static final int LAYER_INDEX_FIRST = 1;

    private static final int LAYER_INDEX_SECOND = 2;

    private static final int TINT_NONE = 0;

    private static final int TINT_FIRST = 1;

    private static final int TINT_SECOND = 2;

    /**
     * The TINT_ codes are the integer values that toTintMode maps to PorterDuff modes; any other
     * value gives the caller's default.
     */
    private static final int TINT_SRC_OVER = 3;

    private static final int TINT_SRC_IN = 5;

    private static final int TINT_SRC_ATOP = 9;

    private static final int TINT_MULTIPLY = 14;

    private static final int TINT_SCREEN = 15;

    private static final int TINT_ADD = 16;

    private static final int TINT_SRC_ATOP_ALT = 9;

    private static final int LAYER_INDEX_ONE = 1;

    private static final int LAYER_INDEX_TWO = 2;

    private static final int LAYER_INDEX_THREE = 3;

    private static final int LAYER_INDEX_THREE_ALT = 3;

    /**
     * Upper bound, in pixels, on each side of the cached bitmap that draw builds, whatever the
     * canvas scale.
     */
    private static final int MAX_BITMAP_SIZE = 2048;

    static final String TAG = "HnIconDrawable";

    private static final String TAG_CLIP_PATH = "clip-path";

    private static final String TAG_GROUP = "group";

    private static final String TAG_PATH = "path";

    /**
     * The layer names are keys in vectorState.nodeMap, where parseElements stores named groups;
     * layerName maps an index to one of them.
     */
    private static final String LAYER_NAME_DEFAULT = "default";

    private static final String LAYER_NAME_FIRST = "firstLayer";

    private static final String LAYER_NAME_SECOND = "secondLayer";

    private static final String LAYER_NAME_THIRD = "thirdLayer";

    /**
     * Class loaded and constructed by initUtils; the instance becomes vectorDrawable, the delegate
     * for almost every call.
     */
    private static final String UTILS_CLASS_NAME = "com.hihonor.android.widget.HnIconVectorDrawableUtils";

    private static final String EXCEPTION_INVOCATION_TARGET = "InvocationTargetException";

    private static final String EXCEPTION_ILLEGAL_ACCESS = "IllegalAccessException";

    /**
     * Class whose static isNeedBoldDrawable method isTextBold calls to choose the bold icon
     * variant.
     */
    private static final String TYPEFACE_EX_CLASS_NAME = "android.graphics.fonts.HwTypefaceEx";

    private static final int NO_ID = -1;

    private static final String EXCEPTION_CLASS_NOT_FOUND = "ClassNotFoundException";

    private static final String EXCEPTION_NO_SUCH_METHOD = "NoSuchMethodException";

    private static final String EXCEPTION_INSTANTIATION = "InstantiationException";

    // 获取相应的图层颜色，默认值。第一层：灰色#CCCCCC;第二层：深灰色#7F7F7F;第三层：深灰色#4D4D4D
    public static final int[] DEFAULT_COLOR_VALUE = {0xffcccccc, 0xff7f7f7f, 0xff4d4d4d};

    static final Mode DEFAULT_TINT_MODE = Mode.SRC_IN;

    /**
     * Local parse result and render state. mutate replaces it with a copy, and the state
     * constructor shares one passed in.
     */
    private VectorState vectorState;

    private ColorFilter colorFilter;

    private PorterDuffColorFilter tintFilter;

    /**
     * Set once mutate has copied vectorState, so later mutate calls keep the same copy.
     */
    private boolean mutated;

    /**
     * Read by draw to choose between always redrawing the cached bitmap and asking the state
     * whether the cache can be reused.
     */
    private boolean cacheValid = false;

    /**
     * Receives the nine entries of the canvas matrix so draw can read its scale and skew.
     */
    private final float[] matrixValues = new float[9];

    private final Matrix matrix = new Matrix();

    /**
     * Reused on each draw; draw copies the drawable bounds into it and then moves it to the
     * origin.
     */
    private final Rect bounds = new Rect();

    // 系统提供的图标绘制实现，不存在时由vectorState自行解析绘制
    private VectorDrawable vectorDrawable;

    /**
     * Builds the delegate through its no-argument constructor, made accessible first. Each caught
     * failure is only logged and leaves vectorDrawable null, so the drawable then parses and draws
     * the vector itself.
     */
    private void initUtils() {
        try {
            Class<?> cl = Class.forName(UTILS_CLASS_NAME);
            Constructor<?> ctor = cl.getDeclaredConstructor();
            ctor.setAccessible(true);
            vectorDrawable = (VectorDrawable) ctor.newInstance();
        } catch (ClassNotFoundException e) {
            HnLogger.logError(TAG, EXCEPTION_CLASS_NOT_FOUND, null);
        } catch (IllegalAccessException e) {
            HnLogger.logError(TAG, "init hnicon error:" + EXCEPTION_ILLEGAL_ACCESS, null);
        } catch (InstantiationException e) {
            HnLogger.logError(TAG, EXCEPTION_INSTANTIATION, null);
        } catch (InvocationTargetException e) {
            HnLogger.logError(TAG, "init hnicon error:" + EXCEPTION_INVOCATION_TARGET, null);
        } catch (NoSuchMethodException e) {
            HnLogger.logError(TAG, "init hnicon error:" + EXCEPTION_NO_SUCH_METHOD, null);
        }
    }

    /**
     * Inflates from the resource named by iconSrc instead of the current parser. Per-layer
     * attributes are read from the outer typedArray only after the vector is inflated, because the
     * setters need the layer groups in the name map. The boldIcon attribute defaults to true, so
     * the bold variant is allowed unless it is turned off.
     */
    private void inflateFromResource(
        Resources resources, int resourceId, TypedArray typedArray, Theme theme) {
        // The parser is closed when the block ends, whether or not inflation succeeded.
        try (XmlResourceParser parser = resources.getXml(resourceId)) {
            boolean isBoldIcon = typedArray.getBoolean(R.styleable.HnIconVectorDrawable_boldIcon, true);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            // Skips the prolog and any text until the root element, or stops at the end of the
            // document.
            while (
                ((type = parser.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT)) {
                // Empty loop
            }
            if (type != XmlPullParser.START_TAG) {
                HnLogger.logError(TAG, "No start tag found in create drawable", null);
            }
            // Inflation runs before the apply steps; gradients come last, after colors and alphas.
            inflateWithBold(resources, parser, attrs, theme, isBoldIcon);
            applyLayerColors(typedArray);
            applyLayerAlphas(typedArray);
            applyAutoMirrored(typedArray);
            applyIconSize(typedArray);
            applyTint(typedArray);
            applyLayerGradients(typedArray, theme);
        } catch (XmlPullParserException | IOException e) {
            HnLogger.logError(TAG, "XmlPullParserException | IOException", null);
        }
    }

    /**
     * Copies the root vector attributes into vectorState. A non-positive viewport or base size is
     * only logged and does not stop inflation. Each value read falls back to the value already in
     * the state.
     */
    private void readVectorAttributes(TypedArray array, XmlPullParser parser, final Theme theme) {
        final VectorState vector = vectorState;
        final int tintResId = NO_RESOURCE;
        // An absent tintMode gives -1, which toTintMode turns into SRC_IN.
        vector.tintMode = toTintMode(HnTypedArrayUtils.getNamedInt(array, parser, "tintMode",
            6, tintResId),
            PorterDuff.Mode.SRC_IN);

        // An absent tint leaves any tint already in the state unchanged.
        final ColorStateList tintList = array.getColorStateList(1);
        if (tintList != null) {
            vector.tint = tintList;
        }

        vector.autoMirrored = HnTypedArrayUtils.getNamedBoolean(array, parser, "autoMirrored",
            5, vector.autoMirrored);
        vector.viewportWidth = HnTypedArrayUtils.getNamedFloat(array, parser, "viewportWidth",
            7, vector.viewportWidth);

        vector.viewportHeight = HnTypedArrayUtils.getNamedFloat(array, parser, "viewportHeight",
            8, vector.viewportHeight);

        if (vector.viewportWidth <= 0) {
            HnLogger.logError(TAG, array.getPositionDescription()
                + "<vector> tag requires viewportWidth > 0", null);
        } else if (vector.viewportHeight <= 0) {
            HnLogger.logError(TAG, array.getPositionDescription()
                + "<vector> tag requires viewportHeight > 0", null);
        }

        vector.baseWidth = array.getDimension(3, vector.baseWidth);
        vector.baseHeight = array.getDimension(2, vector.baseHeight);

        if (vector.baseWidth <= 0) {
            HnLogger.logError(TAG, array.getPositionDescription()
                + "<vector> tag requires width > 0", null);
        } else if (vector.baseHeight <= 0) {
            HnLogger.logError(TAG, array.getPositionDescription()
                + "<vector> tag requires height > 0", null);
        }
        // The current root alpha is the default, so an absent alpha attribute keeps it.
        vector.setRootAlpha(HnTypedArrayUtils.getNamedFloat(array, parser, "alpha",
            4, vector.getRootAlpha()));

        final String name = array.getString(0);

        // A named vector registers its own state in nodeMap, next to the named groups and paths.
        if (name != null) {
            vector.rootName = name;
            vector.nodeMap.put(name, vector);
        }
    }

    /**
     * The no-argument constructor, which create and createFromXmlInner use, is the only one that
     * tries to build the delegate.
     */
    public HnIconVectorDrawable() {
        this.vectorState = new VectorState(this);
        initUtils();
    }

    /**
     * Shares the given state without building a delegate, so every call is handled locally. The
     * tint filter is built at once from the state's tint and mode.
     */
    public HnIconVectorDrawable(final VectorState state) {
        this.vectorState = state;
        this.tintFilter = createTintFilter(
            vectorState.tint, vectorState.tintMode);
    }

    /**
     * Scales only the alpha byte and keeps RGB. For example, 0x80FF0000 with alpha 0.5 gives 128 *
     * 0.5 = 64, so 0x40FF0000. The cast to int binds before the shift.
     */
    static int withAlpha(final int color, final float alpha) {
        return (color & 0x00FFFFFF) | ((int) (Color.alpha(color) * alpha) << 24);
    }

    /**
     * Maps an attribute code to a PorterDuff mode. For example, 14 gives MULTIPLY, while -1 or any
     * unknown code returns defaultMode.
     */
    private static Mode toTintMode(final int value, final Mode defaultMode) {
        switch (value) {
            case TINT_SRC_OVER:
                return PorterDuff.Mode.SRC_OVER;
            case TINT_SRC_IN:
                return PorterDuff.Mode.SRC_IN;
            case TINT_SRC_ATOP:
                return PorterDuff.Mode.SRC_ATOP;
            case TINT_MULTIPLY:
                return PorterDuff.Mode.MULTIPLY;
            case TINT_SCREEN:
                return PorterDuff.Mode.SCREEN;
            case TINT_ADD:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    /**
     * Maps a layer index to its group name: 0 to default, 1 to 3 to firstLayer, secondLayer and
     * thirdLayer, and any other value to default.
     */
    private String layerName(int index) {
        switch (index) {
            case LAYER_INDEX_NONE:
                return LAYER_NAME_DEFAULT;
            case LAYER_INDEX_FIRST:
                return LAYER_NAME_FIRST;
            case LAYER_INDEX_SECOND:
                return LAYER_NAME_SECOND;
            case LAYER_INDEX_THREE:
                return LAYER_NAME_THIRD;
            default:
                return LAYER_NAME_DEFAULT;
        }
    }

    /**
     * Returns the first method with this name declared directly on the delegate's runtime class,
     * ignoring parameter types and inherited methods, or null. It needs vectorDrawable to be
     * non-null. The match is made accessible before it is returned.
     */
    private Method findMethod(String name) {
        Method method = null;
        Method[] methods = vectorDrawable.getClass().getDeclaredMethods();
        for (Method m : methods) {
            if (m.getName().equals(name)) {
                method = m;
                break;
            }
        }
        if (method == null) {
            return null;
        }
        method.setAccessible(true);
        return method;
    }

    /**
     * Inflates a variant resource with its own root vector attributes. Unlike inflateFromResource,
     * a missing start tag throws here.
     */
    private void inflateFromResId(
        Resources resources, Theme theme, int iconBoldResId)
            throws IOException, XmlPullParserException {
        try (XmlResourceParser parser = resources.getXml(iconBoldResId)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            while (((type = parser.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT)) {
                // Empty loop
            }
            if (type != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }
            inflateVector(resources, parser, attrs, theme);
        }
    }

    /**
     * Inflates the vector either through the system drawable or by parsing it here.
     *
     * @param res resources to read from
     * @param parser parser positioned at the vector tag
     * @param attrs attributes of the vector tag
     * @param theme theme to apply, may be null
     * @throws IOException if reading fails
     * @throws XmlPullParserException if the XML is malformed
     */
    private void inflateVector(
            Resources res, XmlPullParser parser, AttributeSet attrs,
            Theme theme) throws IOException, XmlPullParserException {
        // With a delegate, the delegate does the whole parse and the local state stays as it was.
        if (vectorDrawable != null) {
            vectorDrawable.inflate(res, parser, attrs, theme);
            return;
        }
        VectorState state = this.vectorState;

        final TypedArray array = obtainAttributes(res, theme, attrs,
            HnDrawableResources.STYLEABLE_VECTOR_DRAWABLE);
        readVectorAttributes(array, parser, theme);
        array.recycle();
        // Changing configurations and the dirty cache flag are set before the children are parsed;
        // parseElements then ORs in each child's flags.
        state.changingConfigurations = getChangingConfigurations();
        state.cacheDirty = true;
        parseElements(res, parser, attrs, theme);
        // Rebuilt here because the tint and mode may have changed while reading the vector
        // attributes.
        tintFilter = createTintFilter(state.tint, state.tintMode);
    }

    /**
     * Inflates the regular or the bold icon variant, depending on the bold text setting.
     *
     * @param res resources to read from
     * @param parser parser positioned at the vector tag
     * @param attrs attributes of the vector tag
     * @param theme theme to apply, may be null
     * @param isBoldIcon whether the bold variant may be used
     * @throws IOException if reading fails
     * @throws XmlPullParserException if the XML is malformed
     */
    private void inflateWithBold(
        Resources res, XmlPullParser parser, AttributeSet attrs,
        Theme theme, final boolean isBoldIcon)
            throws IOException, XmlPullParserException {
        final TypedArray array = obtainAttributes(res, theme, attrs,
            R.styleable.HnIconVectorDrawable);
        // Without the attribute array, the parser's own vector is inflated and there is no variant
        // choice.
        if (array == null) {
            inflateVector(res, parser, attrs, theme);
            return;
        }
        // Bold is used only when the caller allows it and the system reports bold text. For
        // example, with isBoldIcon true, bold text on and iconBold set, iconBold is inflated; with
        // bold text off and no iconRegular, the current parser is used.
        boolean isCurrentUserBoldText = isBoldIcon && isTextBold();
        int iconNormalResId = array.getResourceId(R.styleable.HnIconVectorDrawable_iconRegular,
            NO_RESOURCE);
        int iconBoldResId = array.getResourceId(R.styleable.HnIconVectorDrawable_iconBold,
            NO_RESOURCE);
        // Recycled before the variant is inflated, since both resource ids are already read.
        array.recycle();

        if (isCurrentUserBoldText && iconBoldResId != NO_RESOURCE) {
            inflateFromResId(res, theme, iconBoldResId);
        } else if (!isCurrentUserBoldText && iconNormalResId != NO_RESOURCE) {
            inflateFromResId(res, theme, iconNormalResId);
        } else {
            inflateVector(res, parser, attrs, theme);
        }
    }

    /**
     * Reads the three optional alpha attributes into slots 0 to 2 and applies each set one to
     * layer i + 1. For example, secondLayerAlpha 0.4 gives setLayerAlpha(0.4, 2), the secondLayer
     * group.
     */
    private void applyLayerAlphas(TypedArray typedArray) {
        float[] layerAlphas = new float[LAYER_INDEX_THREE];
        if (typedArray != null) {
            layerAlphas[LAYER_INDEX_NONE] = typedArray.getFloat(
                R.styleable.HnIconVectorDrawable_firstLayerAlpha, UNSET_LAYER_ALPHA);
            layerAlphas[LAYER_INDEX_FIRST] = typedArray.getFloat(
                R.styleable.HnIconVectorDrawable_secondLayerAlpha, UNSET_LAYER_ALPHA);
            layerAlphas[LAYER_INDEX_SECOND] = typedArray.getFloat(
                R.styleable.HnIconVectorDrawable_thirdLayerAlpha, UNSET_LAYER_ALPHA);
        }
        for (int i = LAYER_INDEX_NONE; i < layerAlphas.length; i++) {
            if (layerAlphas[i] != UNSET_LAYER_ALPHA) {
                setLayerAlpha(layerAlphas[i], i + LAYER_INDEX_FIRST);
            }
        }
    }

    /**
     * Tries the delegate's setLayerGradientColor with the attribute index and layer. If there is
     * no delegate, the method is missing or the call throws, it falls back to
     * applyLayerResourceGradients, which applies the gradient resources of all three layers, not
     * only layerIndex.
     */
    private void applyLayerGradient(TypedArray typedArray, int layerAttr, int layerIndex, Theme theme) {
        if (vectorDrawable != null) {
            Method m = findMethod("setLayerGradientColor");
            if (m != null) {
                try {
                    m.invoke(vectorDrawable, typedArray, layerAttr, layerIndex);
                    return;
                } catch (IllegalAccessException e) {
                    HnLogger.logError(TAG, EXCEPTION_ILLEGAL_ACCESS, e);
                } catch (InvocationTargetException e) {
                    HnLogger.logError(TAG, EXCEPTION_INVOCATION_TARGET, e);
                }
            }
        }
        applyLayerResourceGradients(typedArray, theme);
    }

    /**
     * Passes attribute indices, not values, to applyLayerGradient. With a null typedArray the
     * slots stay 0, and each of the three layers is still visited.
     */
    private void applyLayerGradients(TypedArray typedArray, Theme theme) {
        int[] layerGradients = new int[LAYER_INDEX_THREE];
        if (typedArray != null) {
            layerGradients[LAYER_INDEX_NONE] = R.styleable.HnIconVectorDrawable_firstLayerGradientColor;
            layerGradients[LAYER_INDEX_FIRST] = R.styleable.HnIconVectorDrawable_secondLayerGradientColor;
            layerGradients[LAYER_INDEX_SECOND] = R.styleable.HnIconVectorDrawable_thirdLayerGradientColor;
        }
        for (int i = LAYER_INDEX_NONE; i < layerGradients.length; i++) {
            applyLayerGradient(typedArray, layerGradients[i], i + LAYER_INDEX_FIRST, theme);
        }
    }

    /**
        * 为路径节点设置ComplexColor的编码
        * @param color ComplexColor
        * @param layerIndex 图层索引
        */
    private void applyLayerColorCompat(HnComplexColorCompat color, int layerIndex) {
        String layerName = layerName(layerIndex);
        Group group = (Group) vectorState.nodeMap.get(layerName);
        if (group == null) {
            return;
        }
        // The layer's children are changed in place, so later draws use the new complex color.
        ArrayList<?> children = group.children;
        // Only direct VectorPath children change; nested groups and clip paths keep their color.
        for (int j = 0; j < children.size(); j++) {
            Object child = children.get(j);
            if (child instanceof VectorPath) {
                ((VectorPath) child).setComplexColor(color);
            }
        }
    }

    /**
     * Walks the vector's children with a stack of open groups whose bottom is the root group.
     * Paths and clip paths join the group on top of the stack, a group start pushes and a group
     * end pops. innerDepth is one below the vector tag, so the loop ends at the vector's own end
     * tag or at the end of the document.
     */
    private void parseElements(Resources resources, XmlPullParser parser, AttributeSet attrs,
        Theme theme) throws XmlPullParserException, IOException {
        VectorState state = this.vectorState;
        ArrayDeque<Group> stack = new ArrayDeque<>();
        stack.push(state.rootGroup);
        int eventType = parser.getEventType();
        int innerDepth = parser.getDepth() + LAYER_INDEX_FIRST;

        while (eventType != XmlPullParser.END_DOCUMENT && (parser.getDepth() >= innerDepth
            || eventType != XmlPullParser.END_TAG)) {
            if (eventType == XmlPullParser.START_TAG) {
                final String tagName = parser.getName();
                final Group currentGroup = stack.peek();

                if (TAG_PATH.equals(tagName)) {
                    final VectorPath path = new VectorPath();
                    path.inflate(resources, attrs, theme, parser);
                    if (currentGroup != null) {
                        currentGroup.children.add(path);
                    }
                    // Named nodes go into nodeMap; a later node with the same name replaces the
                    // earlier entry.
                    if (path.getPathName() != null) {
                        state.nodeMap.put(path.getPathName(), path);
                    }
                    state.changingConfigurations |= path.changingConfigurations;
                } else if (TAG_CLIP_PATH.equals(tagName)) {
                    final ClipPath path = new ClipPath();
                    path.inflate(resources, attrs, theme, parser);
                    if (currentGroup != null) {
                        currentGroup.children.add(path);
                    }
                    if (path.getPathName() != null) {
                        state.nodeMap.put(path.getPathName(), path);
                    }
                    state.changingConfigurations |= path.changingConfigurations;
                } else if (TAG_GROUP.equals(tagName)) {
                    final Group newChildGroup = new Group();
                    newChildGroup.inflate(resources, attrs, theme, parser);
                    if (currentGroup != null) {
                        currentGroup.children.add(newChildGroup);
                    }
                    stack.push(newChildGroup);
                    if (newChildGroup.getGroupName() != null) {
                        state.nodeMap.put(newChildGroup.getGroupName(), newChildGroup);
                    }
                    state.changingConfigurations |= newChildGroup.changingConfigurations;
                }
            } else if (eventType == XmlPullParser.END_TAG && TAG_GROUP.equals(parser.getName())) {
                stack.pop();
            }
            eventType = parser.next();
        }
    }

    /**
     * Reads the three layer colors with the defaults in DEFAULT_COLOR_VALUE as fallbacks. A value
     * equal to its default counts as unset and is not applied, so, for example, firstLayerColor
     * 0xffcccccc leaves the layer as parsed.
     */
    private void applyLayerColors(TypedArray typedArray) {
        int[] layerColors = new int[LAYER_INDEX_THREE];
        if (typedArray != null) {
            layerColors[LAYER_INDEX_NONE] = typedArray.getColor(
                R.styleable.HnIconVectorDrawable_firstLayerColor, DEFAULT_COLOR_VALUE[LAYER_INDEX_NONE]);
            layerColors[LAYER_INDEX_FIRST] = typedArray.getColor(
                R.styleable.HnIconVectorDrawable_secondLayerColor, DEFAULT_COLOR_VALUE[LAYER_INDEX_FIRST]);
            layerColors[LAYER_INDEX_SECOND] = typedArray.getColor(
                R.styleable.HnIconVectorDrawable_thirdLayerColor, DEFAULT_COLOR_VALUE[LAYER_INDEX_SECOND]);
        }
        for (int i = LAYER_INDEX_NONE; i < layerColors.length; i++) {
            // 图层赋值资源
            if (layerColors[i] != DEFAULT_COLOR_VALUE[i]) {
                // 图层索引从1开始，因此为 i + 1
                setLayerColor(layerColors[i], i + LAYER_INDEX_FIRST);
            }
        }
    }

    /**
     * Inflates each layer's gradient color resource with the given theme and applies it to the
     * direct paths of layer i + 1. Layers without the attribute are skipped.
     */
    private void applyLayerResourceGradients(TypedArray typedArray, final Theme theme) {
        int[] layerGradients = new int[LAYER_INDEX_THREE];
        if (typedArray != null) {
            layerGradients[0] = typedArray.getResourceId(R.styleable.HnIconVectorDrawable_firstLayerGradientColor, NO_RESOURCE);
            layerGradients[1] = typedArray.getResourceId(R.styleable.HnIconVectorDrawable_secondLayerGradientColor, NO_RESOURCE);
            layerGradients[2] = typedArray.getResourceId(R.styleable.HnIconVectorDrawable_thirdLayerGradientColor, NO_RESOURCE);
        }
        for (int i = 0; i < layerGradients.length; i++) {
            // NO_RESOURCE means the gradient attribute is absent for that layer.
            if (typedArray == null || layerGradients[i] == NO_RESOURCE) {
                continue;
            }
            Resources resources = typedArray.getResources();
            HnComplexColorCompat color = HnComplexColorCompat.inflate(resources, layerGradients[i], theme);
            applyLayerColorCompat(color, i + LAYER_INDEX_FIRST);
        }
    }

    /**
    * Asks the system typeface helper whether bold icons should be drawn.
    *
    * @return true if bold drawables are needed, false otherwise or on error.
    */
    private boolean isTextBold() {
        try {
            Class<?> retCls = Class.forName(TYPEFACE_EX_CLASS_NAME);
            Method method = retCls.getDeclaredMethod("isNeedBoldDrawable");
            // Invoked on a static method, so the receiver is null; the boxed result is unboxed as
            // boolean.
            return (boolean) method.invoke(null);
        } catch (IllegalAccessException e) {
            HnLogger.logError(TAG, "isTextBold error:" + EXCEPTION_ILLEGAL_ACCESS,
                null);
        } catch (InvocationTargetException e) {
            HnLogger.logError(TAG, "isTextBold error:" + EXCEPTION_INVOCATION_TARGET,
                null);
        } catch (ClassNotFoundException e) {
            HnLogger.logError(TAG, "isTextBold error:" + EXCEPTION_CLASS_NOT_FOUND, null);
        } catch (NoSuchMethodException e) {
            HnLogger.logError(TAG, "isTextBold error:" + EXCEPTION_NO_SUCH_METHOD, null);
        }
        // Reached only after a logged exception, so any failure means a regular, non-bold icon.
        return false;
    }

    /**
     * An absent tint attribute leaves the current tint in place.
     */
    private void applyTint(TypedArray typedArray) {
        if (typedArray != null) {
            ColorStateList tint = typedArray.getColorStateList(R.styleable.HnIconVectorDrawable_tint);
            if (tint != null) {
                setTintList(tint);
            }
        }
    }

    /**
     * Mirroring needs both autoMirrored and a right-to-left layout direction.
     */
    private boolean isRtl() {
        return isAutoMirrored() && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Creates a drawable from an XML resource.
     *
     * @param res resources to read from
     * @param resId id of the XML resource
     * @param theme theme to apply, may be null
     * @return HnIconVectorDrawable or null if parsing fails.
     */
    public static HnIconVectorDrawable create(
            Resources res, int resId, Theme theme) {
        // Skips to the root element, then builds a new drawable from it. Parse and read errors are
        // logged and give null instead of an exception.
        try (XmlResourceParser parser = res.getXml(resId)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            while (((type = parser.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT)) {
                // Empty loop
            }
            if (type != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }
            return createFromXmlInner(res, parser, attrs, theme);
        } catch (XmlPullParserException | IOException e) {
            HnLogger.logError(HnIconVectorDrawable.TAG, "parser error", null);
            return null;
        }
    }

    /**
     * Creates a drawable and inflates it from the given parser.
     *
     * @param r resources to read from
     * @param parser parser positioned at the start tag
     * @param attrs attributes of the start tag
     * @param theme theme to apply, may be null
     * @return HnIconVectorDrawable.
     * @throws XmlPullParserException if the XML is malformed
     * @throws IOException if reading fails
     */
    @SuppressLint("NewApi")
    public static HnIconVectorDrawable createFromXmlInner(Resources r, XmlPullParser parser,
        AttributeSet attrs, Theme theme)
            throws XmlPullParserException, IOException {
        // The no-argument constructor makes sure a delegate is tried before inflation.
        HnIconVectorDrawable drawable = new HnIconVectorDrawable();
        drawable.inflate(r, parser, attrs, theme);
        return drawable;
    }

    /**
     * Applied after inflation, so the given width overrides the vector's own width, and
     * setIconDrawableSize scales the height with it.
     */
    private void applyIconSize(TypedArray typedArray) {
        if (typedArray != null) {
            // The width is read in pixels. NO_SIZE means the attribute is absent, and then the size
            // is left unchanged.
            int newSize = typedArray.getDimensionPixelSize(R.styleable.HnIconVectorDrawable_width, NO_SIZE);
            if (newSize != NO_SIZE) {
                setIconDrawableSize(newSize);
            }
        }
    }

    private void applyAutoMirrored(TypedArray typedArray) {
        if (typedArray != null) {
            // Absent means false here, and the value is always set, so without this attribute the
            // mirroring read from the vector XML is replaced by false.
            boolean newValue = typedArray.getBoolean(R.styleable.HnIconVectorDrawable_autoMirrored, false);
            setAutoMirrored(newValue);
        }
    }

    /**
     * Without a theme, attributes are resolved from resources alone; with one, theme styling
     * applies, with no default style attribute or style resource.
     */
    protected static TypedArray obtainAttributes(Resources res,
                                                 Theme theme, AttributeSet set, int[] attrs) {
        if (theme == null) {
            return res.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    /**
     * Returns null when tint or mode is missing. Otherwise it picks the tint color for the current
     * drawable state, with transparent when no state matches.
     */
    PorterDuffColorFilter createTintFilter(final ColorStateList tint, final Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        final int color = tint.getColorForState(getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

    @Override
    public boolean canApplyTheme() {
        // Without a delegate, theme application is not supported.
        if (vectorDrawable != null) {
            return vectorDrawable.canApplyTheme();
        }
        return false;
    }

    @Override
    public void draw(final Canvas canvas) {
        if (vectorDrawable != null) {
            // The delegate's drawIconDrawable is looked up on every draw. If it is absent, plain
            // draw is used; if it throws, drawing continues locally below.
            Method m = findMethod("drawIconDrawable");
            if (m == null) {
                vectorDrawable.draw(canvas);
                return;
            } else {
                try {
                    boolean isRtl = false;
                    // Here RTL depends only on the layout direction, while the local path also
                    // needs autoMirrored.
                    if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        isRtl = true;
                    }
                    m.invoke(vectorDrawable, canvas, isRtl);
                    return;
                } catch (IllegalAccessException e) {
                    HnLogger.logError(TAG, "draw error:" + EXCEPTION_ILLEGAL_ACCESS, null);
                } catch (InvocationTargetException e) {
                    HnLogger.logError(TAG, "draw error:" + EXCEPTION_INVOCATION_TARGET, null);
                }
            }
        }

        // Empty or inverted bounds draw nothing.
        copyBounds(this.bounds);
        if ((this.bounds.width() <= 0) || (this.bounds.height() <= 0)) {
            return;
        }

        canvas.getMatrix(matrix);
        matrix.getValues(matrixValues);
        float canvasScaleX = Math.abs(matrixValues[Matrix.MSCALE_X]);
        float canvasScaleY = Math.abs(matrixValues[Matrix.MSCALE_Y]);
        float canvasSkewX = Math.abs(matrixValues[Matrix.MSKEW_X]);
        float canvasSkewY = Math.abs(matrixValues[Matrix.MSKEW_Y]);
        // Under any skew the scale entries do not give the size, so the bitmap uses the bounds'
        // own pixel size.
        if ((canvasSkewX != 0) || (canvasSkewY != 0)) {
            canvasScaleX = 1.0f;
            canvasScaleY = 1.0f;
        }

        // For example, 48 by 48 bounds on a canvas scaled by 3 give a 144 by 144 bitmap, while
        // 1000 by 1000 at scale 3 is capped at 2048 by 2048.
        int scaledWidth = (int) (this.bounds.width() * canvasScaleX);
        int scaledHeight = (int) (this.bounds.height() * canvasScaleY);
        scaledWidth = Math.min(MAX_BITMAP_SIZE, scaledWidth);
        scaledHeight = Math.min(MAX_BITMAP_SIZE, scaledHeight);

        if ((scaledWidth <= 0) || (scaledHeight <= 0)) {
            return;
        }

        int saveCount = canvas.save();
        Rect localBounds = this.bounds;
        // Moves the origin to the bounds so the bitmap is drawn at 0, 0. For mirroring, the origin
        // moves right by the width and the x axis is flipped.
        canvas.translate(localBounds.left, localBounds.top);

        if (isRtl()) {
            canvas.translate(this.bounds.width(), 0);
            canvas.scale(-1.0f, 1.0f);
        }

        // Moves the shared bounds to the origin for drawCachedBitmap; the next draw copies the
        // real bounds again.
        this.bounds.offsetTo(0, 0);
        // The bitmap is (re)created at the scaled size if needed before it is filled.
        vectorState.createCachedBitmapIfNeeded(scaledWidth, scaledHeight);

        if (!cacheValid) {
            vectorState.updateCachedBitmap(scaledWidth, scaledHeight);
        } else {
            if (!vectorState.canReuseCache()) {
                vectorState.updateCachedBitmap(scaledWidth, scaledHeight);
                vectorState.updateCacheStates();
            }
        }

        // An explicit color filter takes precedence over the tint filter.
        ColorFilter usingColorFilter = (colorFilter == null) ? tintFilter : colorFilter;
        int restoreCount = canvas.save();
        vectorState.drawCachedBitmap(canvas, usingColorFilter, this.bounds);
        canvas.restoreToCount(restoreCount);
        // Restoring to the first save count also undoes the origin move and the mirror.
        canvas.restoreToCount(saveCount);
    }

    @Override
    public int getAlpha() {
        if (vectorDrawable != null) {
            return vectorDrawable.getAlpha();
        }
        // The root alpha that setAlpha stored, mapped back to 0..255.
        return Math.round(vectorState.getRootAlpha() * 255);
    }

    @Override
    public int getChangingConfigurations() {
        if (vectorDrawable != null) {
            return vectorDrawable.getChangingConfigurations();
        }
        // Combines the drawable's own flags with those gathered from the parsed nodes.
        return super.getChangingConfigurations() | vectorState.getChangingConfigurations();
    }

    @Override
    public ConstantState getConstantState() {
        if (vectorDrawable != null) {
            // With a delegate, no shareable state is returned; getHnConstantState gives the
            // delegate's state instead.
            return null;
        }
        // The flags are refreshed before the state is shared, so copies made from it carry them.
        vectorState.changingConfigurations = getChangingConfigurations();
        return vectorState;
    }

    /**
     * Returns the constant state of the system drawable if present, otherwise this drawable's own state.
     *
     * @return ConstantState.
     */
    public ConstantState getHnConstantState() {
        if (vectorDrawable != null) {
            return vectorDrawable.getConstantState();
        }
        return vectorState;
    }

    /**
     * Returns the number of layers of the icon.
     *
     * @return number of layers.
     */
    public int getIconLayerCount() {
        // Asks the delegate through reflection, with a null result counted as 0. On a missing
        // method or a failure, it counts the Group entries in nodeMap, so every named group
        // counts, not only the three layer groups.
        if (vectorDrawable != null) {
            Method m = findMethod("getIconLayerCount");
            if (m != null) {
                try {
                    Object result = m.invoke(vectorDrawable);
                    if (result != null) {
                        return (int) result;
                    }
                    return 0;
                } catch (IllegalAccessException e) {
                    HnLogger.logError(TAG, "getLayerCount error:" + EXCEPTION_ILLEGAL_ACCESS, null);
                } catch (InvocationTargetException e) {
                    HnLogger.logError(TAG, "getLayerCount error:" + EXCEPTION_INVOCATION_TARGET, null);
                }
            }
        }
        int count = 0;
        for (Map.Entry<String, ?> entry : vectorState.nodeMap.entrySet()) {
            if (entry.getValue() instanceof Group) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getIntrinsicHeight() {
        if (vectorDrawable != null) {
            return vectorDrawable.getIntrinsicHeight();
        }
        // The float base size is truncated, so 24.7 gives 24.
        return (int) vectorState.baseHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        if (vectorDrawable != null) {
            return vectorDrawable.getIntrinsicWidth();
        }
        return (int) vectorState.baseWidth;
    }

    @Override
    public int getOpacity() {
        if (vectorDrawable != null) {
            return vectorDrawable.getOpacity();
        }
        // The local drawing is reported as translucent whatever its colors.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void inflate(Resources res,
                        XmlPullParser parser, AttributeSet attrs)
            throws XmlPullParserException, IOException {
        if (vectorDrawable != null) {
            vectorDrawable.inflate(res, parser, attrs);
        } else {
            // Without a delegate, inflation goes through the themed overload with no theme.
            inflate(res, parser, attrs, null);
        }
    }

    @Override
    public void inflate(Resources res,
                        XmlPullParser parser, AttributeSet attrs,
                        Theme theme)
                            throws XmlPullParserException, IOException {
        // One attribute array serves both branches and is recycled in finally, after
        // inflateFromResource has read its per-layer values.
        final TypedArray array = obtainAttributes(res, theme, attrs,
            R.styleable.HnIconVectorDrawable);
        try {
            final int iconResId = array.getResourceId(R.styleable.HnIconVectorDrawable_iconSrc, NO_RESOURCE);
            if (iconResId != NO_RESOURCE) {
                inflateFromResource(res, iconResId, array, theme);
            } else {
                // Without iconSrc, bold variants are allowed by default.
                inflateWithBold(res, parser, attrs, theme, true);
            }
        } finally {
            array.recycle();
        }
    }

    @Override
    public void invalidateSelf() {
        if (vectorDrawable != null) {
            vectorDrawable.invalidateSelf();
            return;
        }
        super.invalidateSelf();
    }

    @Override
    public boolean isAutoMirrored() {
        if (vectorDrawable != null) {
            return vectorDrawable.isAutoMirrored();
        }
        return vectorState.autoMirrored;
    }

    @Override
    public boolean isStateful() {
        // Stateful if the base drawable is, if the parsed nodes are, or if the tint list has
        // states.
        boolean isNewColor = false;
        if (vectorDrawable != null) {
            return vectorDrawable.isStateful();
        }
        if (vectorState == null) {
            return super.isStateful();
        }
        boolean canUseLayerColor = vectorState.isStateful();
        boolean canUseTintColor = (vectorState.tint != null) && vectorState.tint.isStateful();
        if (canUseLayerColor || canUseTintColor) {
            isNewColor = true;
        }
        return super.isStateful() || isNewColor;
    }

    @Override
    public Drawable mutate() {
        if (vectorDrawable != null) {
            // The delegate's mutated drawable is returned instead of this one, and this drawable's
            // callback is passed on to it.
            Drawable childDrawable = vectorDrawable.mutate();
            childDrawable.setCallback(getCallback());
            return childDrawable;
        }
        // Copies the state once, and only when the base mutate returns this drawable, so shared
        // constant states stay untouched.
        if (!mutated && super.mutate() == this) {
            vectorState = new VectorState(this, vectorState);
            mutated = true;
        }
        return this;
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        // With a delegate, bounds are forwarded; without one, draw reads them from this drawable.
        if (vectorDrawable != null) {
            vectorDrawable.setBounds(bounds);
        }
    }

    @Override
    public boolean onLayoutDirectionChanged(int layoutDirection) {
        if (vectorDrawable != null) {
            return vectorDrawable.setLayoutDirection(layoutDirection);
        }
        return super.onLayoutDirectionChanged(layoutDirection);
    }

    @Override
    protected boolean onStateChange(final int[] stateSet) {
        // The tint filter is rebuilt for the new state whenever tint and mode are set, even if the
        // color did not change, and this counts as handled. Node colors are updated only when the
        // state reports a change.
        boolean handled = false;
        if (vectorDrawable != null) {
            return vectorDrawable.setState(stateSet);
        }
        final VectorState currentState = vectorState;
        if (currentState.tint != null && currentState.tintMode != null) {
            tintFilter = createTintFilter(currentState.tint, currentState.tintMode);
            invalidateSelf();
            handled = true;
        }

        if (currentState.isStateful() && currentState.onStateChanged(stateSet)) {
            invalidateSelf();
            handled = true;
        }

        return handled;
    }

    @Override
    public void scheduleSelf(final Runnable what, final long when) {
        if (vectorDrawable != null) {
            vectorDrawable.scheduleSelf(what, when);
            return;
        }
        super.scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        if (vectorDrawable != null) {
            vectorDrawable.setAlpha(alpha);
            return;
        }
        // Stored as a fraction, so 128 gives about 0.502, and getAlpha rounds it back to 128.
        vectorState.setRootAlpha(alpha / 255.0f);
        invalidateSelf();
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        if (vectorDrawable != null) {
            vectorDrawable.setAutoMirrored(mirrored);
            return;
        }
        vectorState.autoMirrored = mirrored;
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        // 不支持设置颜色滤镜
    }

    /**
     * Sets the icon width; the height is scaled to keep the aspect ratio.
     *
     * @param newSize new width in pixels
     */
    public void setIconDrawableSize(int newSize) {
        // With a delegate, a missing method or a failure leaves the size unchanged, with no local
        // fallback.
        if (vectorDrawable != null) {
            Method m = findMethod("setIconDrawableSize");
            if (m != null) {
                try {
                    m.invoke(vectorDrawable, newSize);
                } catch (IllegalAccessException e) {
                    HnLogger.logError(TAG, "setIconDrawableSize error:" + EXCEPTION_ILLEGAL_ACCESS,
                        null);
                } catch (InvocationTargetException e) {
                    HnLogger.logError(TAG, "setIconDrawableSize error:"
                        + EXCEPTION_INVOCATION_TARGET, null);
                }
            }
        } else {
            final VectorState vector = vectorState;
            // A zero base width cannot give a ratio, so the size stays as it is.
            if (vector.baseWidth == 0) {
                return;
            }
            // Keeps the aspect ratio: a 24 by 32 base with newSize 48 gives ratio 2, so 48 by 64.
            float ratio = newSize / vector.baseWidth;
            vector.baseWidth = newSize;
            vector.baseHeight = vector.baseHeight * ratio;
        }
    }

    /**
     * Sets the alpha of all paths in a layer.
     *
     * @param alpha alpha value
     * @param layer layer index, starting at 1
     */
    public void setLayerAlpha(float alpha, int layer) {
        // On a missing delegate method or a failure, the local layer group is updated instead.
        if (vectorDrawable != null) {
            Method m = findMethod("setLayerAlpha");
            if (m != null) {
                try {
                    m.invoke(vectorDrawable, alpha, layer);
                    return;
                } catch (IllegalAccessException e) {
                    HnLogger.logError(TAG, "setLayerAlpha error:" + EXCEPTION_ILLEGAL_ACCESS,
                        null);
                } catch (InvocationTargetException e) {
                    HnLogger.logError(TAG, "setLayerAlpha error:" + EXCEPTION_INVOCATION_TARGET,
                        null);
                }
            }
        }
        // Only direct VectorPath children of the layer group change; nested groups and clip paths
        // keep their alpha.
        String layerName = layerName(layer);
        Group group = (Group) vectorState.nodeMap.get(layerName);
        if (group == null) {
            return;
        }
        ArrayList<?> children = group.children;
        for (int j = 0; j < children.size(); j++) {
            Object child = children.get(j);
            if (child instanceof VectorPath) {
                ((VectorPath) child).setPathAlpha(alpha);
            }
        }
    }

    /**
     * Sets the color of all paths in a layer.
     *
     * @param color color value
     * @param layer layer index, starting at 1
     */
    public void setLayerColor(int color, int layer) {
        // On a missing delegate method or a failure, the direct paths of the local layer group are
        // recolored instead.
        if (vectorDrawable != null) {
            Method m = findMethod("setLayerColor");
            if (m != null) {
                try {
                    m.invoke(vectorDrawable, color, layer);
                    return;
                } catch (IllegalAccessException e) {
                    HnLogger.logError(TAG, "setLayerColor error:" + EXCEPTION_ILLEGAL_ACCESS,
                        null);
                } catch (InvocationTargetException e) {
                    HnLogger.logError(TAG, "setLayerColor error:" + EXCEPTION_INVOCATION_TARGET,
                        null);
                }
            }
        }
        String layerName = layerName(layer);
        Group group = (Group) vectorState.nodeMap.get(layerName);
        if (group == null) {
            return;
        }
        ArrayList<?> children = group.children;
        for (int j = 0; j < children.size(); j++) {
            Object child = children.get(j);
            if (child instanceof VectorPath) {
                ((VectorPath) child).setPathColor(color);
            }
        }
    }

    /**
     * Sets a state dependent color on all paths in a layer.
     *
     * @param color state color list
     * @param layer layer index, starting at 1
     */
    public void setLayerStateColor(ColorStateList color, int layer) {
        // On a missing delegate method or a failure, the state color list goes to the direct paths
        // of the local layer group.
        if (vectorDrawable != null) {
            Method m = findMethod("setLayerStateColor");
            if (m != null) {
                try {
                    m.invoke(vectorDrawable, color, layer);
                    return;
                } catch (IllegalAccessException e) {
                    HnLogger.logError(TAG, "setLayerStateColor error:"
                        + EXCEPTION_ILLEGAL_ACCESS, null);
                } catch (InvocationTargetException e) {
                    HnLogger.logError(TAG, "setLayerStateColor error:"
                        + EXCEPTION_INVOCATION_TARGET, null);
                }
            }
        }
        String layerName = layerName(layer);
        Group group = (Group) vectorState.nodeMap.get(layerName);
        if (group == null) {
            return;
        }
        ArrayList<?> children = group.children;
        for (int j = 0; j < children.size(); j++) {
            Object child = children.get(j);
            if (child instanceof VectorPath) {
                ((VectorPath) child).setPathStateColor(color);
            }
        }
    }

    /**
     * Sets whether the icon is mirrored in right-to-left layouts.
     *
     * @param mirrored true to mirror
     */
    public void setMirrored(boolean mirrored) {
        // With a delegate it always returns here, whether or not the reflective call ran.
        if (vectorDrawable != null) {
            Method m = findMethod("setAutoMirrored");
            if (m != null) {
                try {
                    m.invoke(vectorDrawable, mirrored);
                } catch (IllegalAccessException e) {
                    HnLogger.logError(TAG, "setMirrored error:" + EXCEPTION_ILLEGAL_ACCESS,
                        null);
                } catch (InvocationTargetException e) {
                    HnLogger.logError(TAG, "setMirrored error:" + EXCEPTION_INVOCATION_TARGET,
                        null);
                }
            }
            return;
        }
        setAutoMirrored(mirrored);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        if (vectorDrawable != null) {
            vectorDrawable.setTintList(tint);
            return;
        }
        final VectorState state = this.vectorState;
        // Compared by reference, so passing the same list again does not rebuild the filter or
        // invalidate.
        if (state.tint != tint) {
            state.tint = tint;
            tintFilter = createTintFilter(tint, state.tintMode);
            invalidateSelf();
        }
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Visibility is forwarded, and the delegate's result is returned without updating this
        // drawable's own flag.
        if (vectorDrawable != null) {
            return vectorDrawable.setVisible(visible, restart);
        }
        return super.setVisible(visible, restart);
    }

    @Override
    public void unscheduleSelf(Runnable what) {
        // Without a delegate, unscheduling goes through the base drawable and its callback.
        if (vectorDrawable != null) {
            vectorDrawable.unscheduleSelf(what);
            return;
        }
        super.unscheduleSelf(what);
    }
}
