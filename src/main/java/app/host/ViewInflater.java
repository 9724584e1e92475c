/*
 * Inflates layouts into the host Activity's container view, found by id at construction. With a
 * non-Activity context the container stays null.
 */
package app.host;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.prayerassistant.R;

public final class ViewInflater {
    private ViewGroup container = null;
    private LayoutInflater inflater = null;

    public ViewInflater(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                this.container = ((Activity) context).findViewById(R.id.container);
            }
            this.inflater = context.getSystemService(LayoutInflater.class);
        }
    }

    public final View inflate(int layoutId) {
        // With a container, the new view is attached to it and the container is returned. With a
        // null container, the inflated view itself is returned unattached.
        return this.inflater.inflate(layoutId, this.container);
    }
}
