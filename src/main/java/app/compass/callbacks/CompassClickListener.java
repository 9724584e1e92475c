package app.compass.callbacks;

import android.view.View;

import com.hihonor.prayerassistant.ui.page.compass.CompassPage;

public final class CompassClickListener implements android.view.View.OnClickListener {
    public final CompassPage compass;

    public CompassClickListener(CompassPage compass) {
        this.compass = compass;
    }

    /**
     * The clicked view is ignored. Every click goes to CompassPage.onCalibrateClick for this
     * page.
     */
    @Override
    public final void onClick(View ignored) {
        CompassPage.onCalibrateClick(compass);
    }
}
