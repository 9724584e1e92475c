/*
 * A plain TextView subclass with only the layout-inflation constructor; it adds no behaviour of
 * its own to TextView.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The qibla degree text of the compass page.
 */
public class DegreeTextView extends TextView {
    public DegreeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
