/*
 * Runnable that makes the given view announce the calibration-complete string for accessibility;
 * the resource ID is fixed at construction and the text is looked up from the context each time it
 * runs.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.prayerassistant.R;

public final class StatusAnnouncer implements Runnable {
    public final View view;
    public final Context context;
    public final int messageId;

    public StatusAnnouncer(FrameLayout view,
                           Context context) {
        this.view = view;
        this.context = context;
        this.messageId = R.string.calibration_status_complete;
    }

    @Override
    public final void run() {
        view.announceForAccessibility(context.getString(messageId));
    }
}
