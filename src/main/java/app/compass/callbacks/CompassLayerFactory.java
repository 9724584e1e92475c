/*
 * Maps a layer state to a layer: every CompassState gets the same CompassPage, created on the
 * first request, and any other state, null included, gets a new EmptyLayer. The cached page keeps
 * its state across requests.
 */
package app.compass.callbacks;

import app.host.LayerManager;
import app.layer.BaseLayer;
import app.layer.EmptyLayer;
import app.layer.LayerFactory;

import com.hihonor.prayerassistant.model.state.LayerState;
import com.hihonor.prayerassistant.model.state.compass.CompassState;
import com.hihonor.prayerassistant.ui.page.compass.CompassPage;

public final class CompassLayerFactory extends LayerFactory {
    private CompassPage compassLayer;

    public CompassLayerFactory(LayerManager host) {
        super(host);
    }

    @Override
    public final BaseLayer createLayer(LayerState layerState) {
        if (layerState instanceof CompassState) {
            if (this.compassLayer == null) {
                this.compassLayer = new CompassPage(this.host);
            }
            return this.compassLayer;
        } else {
            return new EmptyLayer(this.host);
        }
    }
}
