/*
 * Holds one page at a time, made by a factory the subclass supplies, and forwards start, stop and
 * environment data to that page. On a layer-state change, the factory builds a candidate page for
 * the new state. The layer switches to it only when its class differs from the current page's
 * class. The first page is the factory's empty layer.
 */
package layer;

import app.host.LayerManager;
import app.layer.BaseLayer;
import app.layer.LayerFactory;
import app.util.CompassLog;

import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentDataChangedListener;
import com.hihonor.prayerassistant.model.state.AbstractLayerState;
import com.hihonor.prayerassistant.model.state.LayerStateChangedListener;

public abstract class AbstractLayer implements EnvironmentDataChangedListener, LayerStateChangedListener {
    private static final String TAG = ("PrayerAssistant_" + AbstractLayer.class.getSimpleName());
    protected BaseLayer currentPage;
    protected LayerFactory pageFactory;

    public abstract LayerFactory createPageFactory(LayerManager layerManager);

    /**
     * This calls the abstract createPageFactory before subclass constructors finish, so
     * createPageFactory must not rely on subclass fields set afterwards.
     */
    AbstractLayer(LayerManager layerManager) {
        this.pageFactory = createPageFactory(layerManager);
        this.currentPage = this.pageFactory.createEmptyLayer();
    }

    public final boolean isShowing() {
        // Reflects only the current page, so after a swap this reports the new page's state.
        return this.currentPage.isActive();
    }

    /**
     * start shows the current page and stop hides it.
     */
    public final void start() {
        this.currentPage.show();
    }

    public final void stop() {
        this.currentPage.hide();
    }

    @Override
    public final void onEnvironmentDataChanged(EnvironmentData environmentData, boolean flag) {
        this.currentPage.onEnvironmentData(environmentData);
    }

    @Override
    public final void onLayerStateChanged(AbstractLayerState abstractLayerState) {
        CompassLog.debug(TAG, "AbstractLayer onLayerStateChanged");
        // The current page is released on every state change, even when it is kept because the
        // factory returned null or a page of the same class.
        this.currentPage.release();
        BaseLayer createLayer = this.pageFactory.createLayer(abstractLayerState);
        if (createLayer != null && !createLayer.getClass().equals(this.currentPage.getClass())) {
            CompassLog.debug(TAG, "onLayerStateChanged tempPage.getClass()=" + createLayer.getClass()
                    + ";mPage.getClass()=" + this.currentPage.getClass());
            // The order is: hide the old page, move the reference, then show the new page.
            this.currentPage.hide();
            this.currentPage = createLayer;
            CompassLog.debug(TAG, "onLayerStateChanged 2 tempPage.getClass()=" + createLayer.getClass()
                    + ";mPage.getClass()=" + this.currentPage.getClass());
            this.currentPage.show();
        }
    }
}
