/*
 * Builds three layers, each of which keeps a current page, and fans out environment-data and
 * layer-state events to all of them. It also gives the layers the hosting Activity and a view
 * inflater bound to that Activity's container. Listeners are called in slot order, starting at
 * index 0. Both lists are copy-on-write, so each dispatch iterates a snapshot and a listener added
 * during a dispatch is not called in that pass.
 */
package app.host;

import android.app.Activity;
import android.content.Context;

import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentDataChangedListener;
import com.hihonor.prayerassistant.model.state.AbstractLayerState;
import com.hihonor.prayerassistant.model.state.LayerStateChangedListener;

import java.util.concurrent.CopyOnWriteArrayList;

import layer.AbstractLayer;
import layer.DefaultLayer;
import layer.TypedLayer;

public final class LayerManager implements EnvironmentDataChangedListener, LayerStateChangedListener {
    private CopyOnWriteArrayList<EnvironmentDataChangedListener> environmentListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<LayerStateChangedListener> layerListeners = new CopyOnWriteArrayList<>();
    private AbstractLayer[] layers = new AbstractLayer[3];
    private Context mContext;
    private ViewInflater mViewHost;

    public LayerManager(Context context) {
        this.mContext = context;
        // Set before the layers are built, so page factories created inside the layer constructors
        // already get a non-null view host.
        this.mViewHost = new ViewInflater(context);
        this.layers[0] = new DefaultLayer(this);
        // Slot 2 is constructed before slot 1, but dispatch follows slot index, not construction
        // order.
        this.layers[2] = new TypedLayer(this, 1);
        this.layers[1] = new TypedLayer(this, 0);
        for (AbstractLayer abstractLayer : this.layers) {
            if (!this.environmentListeners.contains(abstractLayer)) {
                this.environmentListeners.add(abstractLayer);
            }
        }
        for (AbstractLayer abstractLayer : this.layers) {
            if (!this.layerListeners.contains(abstractLayer)) {
                this.layerListeners.add(abstractLayer);
            }
        }
    }

    public final Activity getActivity() {
        if (this.mContext instanceof Activity) {
            return (Activity) this.mContext;
        }
        // Null whenever the context is not an Activity, for example an application context.
        return null;
    }

    public final ViewInflater getViewHost() {
        return this.mViewHost;
    }

    /**
     * Returns true as soon as one layer's current page reports active, and the remaining layers
     * are not checked.
     */
    public final boolean isAnyLayerActive() {
        for (AbstractLayer layer : this.layers) {
            if (layer.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public final void startLayers() {
        for (AbstractLayer layer : this.layers) {
            layer.start();
        }
    }

    public final void stopLayers() {
        for (AbstractLayer layer : this.layers) {
            layer.stop();
        }
    }

    @Override
    public final void onEnvironmentDataChanged(EnvironmentData environmentData, boolean flag) {
        for (EnvironmentDataChangedListener listener : this.environmentListeners) {
            listener.onEnvironmentDataChanged(environmentData, flag);
        }
    }

    @Override
    public final void onLayerStateChanged(AbstractLayerState abstractLayerState) {
        // Every layer gets the same state object and asks its own factory for a page, so one state
        // change can swap pages in several layers.
        for (LayerStateChangedListener listener : this.layerListeners) {
            listener.onLayerStateChanged(abstractLayerState);
        }
    }
}
