/*
 * Represents one group tag of a vector icon as a node in a tree of Group, VectorPath and ClipPath
 * objects. inflate reads the transform from the tag's attributes, the copy constructor deep-copies
 * the tree while filling the name map of the copied state, and draw walks the children in order
 * under a saved canvas state. isStateful and onStateChanged recurse the same way, so a state
 * change reaches every path with a colour state list.
 */
package com.hihonor.uikit.hniconvectordrawable.widget;

import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A group tag: a transform over its children, which are groups, paths and clip paths in document
 * order.
 */
final class Group {
    /**
     * Only Group, VectorPath and ClipPath may be added: every other type is cast to ClipPath in
     * draw and in the copy constructor.
     */
    final ArrayList<Object> children = new ArrayList<>();

    int changingConfigurations;

    private String groupName;

    private float pivotX;

    private float pivotY;

    private float scaleX = 1.0f;

    private float scaleY = 1.0f;

    private float rotation;

    private float translateX;

    private float translateY;

    Group() {
    }

    /**
     * Copies the group with new child nodes, entering each named one in nodeMap.
     */
    Group(Group copy, Map<String, Object> nodeMap) {
        changingConfigurations = copy.changingConfigurations;
        groupName = copy.groupName;
        pivotX = copy.pivotX;
        pivotY = copy.pivotY;
        scaleX = copy.scaleX;
        scaleY = copy.scaleY;
        rotation = copy.rotation;
        translateX = copy.translateX;
        translateY = copy.translateY;
        // Each child is copied rather than shared, so later colour or alpha changes on the copy
        // leave the original's nodes alone.
        for (Object child : copy.children) {
            String name;
            Object node;
            if (child instanceof Group) {
                Group group = new Group((Group) child, nodeMap);
                name = group.getGroupName();
                node = group;
            } else if (child instanceof VectorPath) {
                VectorPath path = new VectorPath((VectorPath) child);
                name = path.getPathName();
                node = path;
            } else {
                ClipPath clipPath = new ClipPath((ClipPath) child);
                name = clipPath.getPathName();
                node = clipPath;
            }
            children.add(node);
            // Unnamed nodes are copied but not entered, and a later node with the same name
            // replaces an earlier one in the map.
            if (name != null) {
                nodeMap.put(name, node);
            }
        }
    }

    String getGroupName() {
        return groupName;
    }

    void inflate(Resources res, AttributeSet attrs, Theme theme, XmlPullParser parser) {
        TypedArray array = HnIconVectorDrawable.obtainAttributes(res, theme, attrs,
            HnDrawableResources.STYLEABLE_VECTOR_DRAWABLE_GROUP);
        groupName = array.getString(0);
        // Each getFloat falls back to the field's current value, so attributes missing from the
        // tag keep the defaults: scale 1, everything else 0.
        pivotX = array.getFloat(1, pivotX);
        pivotY = array.getFloat(2, pivotY);
        scaleX = array.getFloat(3, scaleX);
        scaleY = array.getFloat(4, scaleY);
        rotation = array.getFloat(5, rotation);
        translateX = array.getFloat(6, translateX);
        translateY = array.getFloat(7, translateY);
        changingConfigurations = array.getChangingConfigurations();
        array.recycle();
    }

    /**
     * Draws the children under this group's transform; a clip path clips the children after it.
     */
    void draw(Canvas canvas) {
        int saveCount = canvas.save();
        // Read bottom-up, a point is moved by minus the pivot, scaled, rotated about the origin,
        // then moved by pivot plus translate, so scale and rotation happen about the pivot.
        // Example: pivot 12, 12, rotation 90 and no translate keep the point 12, 12 fixed.
        canvas.translate(translateX + pivotX, translateY + pivotY);
        canvas.rotate(rotation);
        canvas.scale(scaleX, scaleY);
        canvas.translate(-pivotX, -pivotY);
        for (Object child : children) {
            if (child instanceof Group) {
                ((Group) child).draw(canvas);
            } else if (child instanceof VectorPath) {
                ((VectorPath) child).draw(canvas);
            } else {
                ((ClipPath) child).clip(canvas);
            }
        }
        // Restoring drops this group's transform and any clip set by its clip paths, so neither
        // reaches the group's siblings.
        canvas.restoreToCount(saveCount);
    }

    boolean isStateful() {
        for (Object child : children) {
            if ((child instanceof Group && ((Group) child).isStateful())
                || (child instanceof VectorPath && ((VectorPath) child).isStateful())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the stateful paths' colours for the state; true when any changed.
     */
    boolean onStateChanged(int[] stateSet) {
        boolean changed = false;
        for (Object child : children) {
            if (child instanceof Group) {
                // Groups are always visited because stateful paths may sit deeper in the tree; |=
                // lets every child run even after one has reported a change.
                changed |= ((Group) child).onStateChanged(stateSet);
            } else if (child instanceof VectorPath && ((VectorPath) child).isStateful()) {
                changed |= ((VectorPath) child).onStateChanged(stateSet);
            }
        }
        return changed;
    }
}
