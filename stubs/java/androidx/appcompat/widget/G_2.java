package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the outside image view that ZoomLayout extends: a plain ImageView.
 */
public class G_2 extends ImageView {
    public G_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
