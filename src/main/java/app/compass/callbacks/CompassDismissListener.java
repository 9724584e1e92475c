/*
 * Dismiss listener that hands the dismissal of whatever dialog it is attached to on to
 * CompassPage.clearLocationDialog, for the page it was built with.
 */
package app.compass.callbacks;

import android.content.DialogInterface;

import com.hihonor.prayerassistant.ui.page.compass.CompassPage;

public final class CompassDismissListener implements android.content.DialogInterface.OnDismissListener {
    public final CompassPage compass;

    public CompassDismissListener(CompassPage compass) {
        this.compass = compass;
    }

    @Override
    public final void onDismiss(DialogInterface ignored) {
        CompassPage.clearLocationDialog(compass);
    }
}
