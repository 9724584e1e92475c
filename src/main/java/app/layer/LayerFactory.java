/*
 * Base for factories that turn a layer state into a layer; createEmptyLayer returns a new
 * EmptyLayer on the same host each call.
 */
package app.layer;

import com.hihonor.prayerassistant.model.state.LayerState;

import app.host.LayerManager;

public abstract class LayerFactory {
    protected LayerManager host;

    public LayerFactory(LayerManager host) {
        this.host = host;
    }

    public abstract BaseLayer createLayer(LayerState layerState);

    public final EmptyLayer createEmptyLayer() {
        return new EmptyLayer(host);
    }
}
