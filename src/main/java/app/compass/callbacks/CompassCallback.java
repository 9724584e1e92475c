package app.compass.callbacks;

import app.util.ActionCallback;

import com.hihonor.prayerassistant.ui.page.compass.CompassPage;

public final class CompassCallback implements ActionCallback {
    public final CompassPage compass;

    public CompassCallback(CompassPage compass) {
        this.compass = compass;
    }

    /**
     * Each action forwards to CompassPage.restartLocationUpdates for the page given at
     * construction.
     */
    @Override
    public final void execute() {
        CompassPage.restartLocationUpdates(compass);
    }
}
