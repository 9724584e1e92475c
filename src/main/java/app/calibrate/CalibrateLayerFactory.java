/*
 * Maps a layer state to a layer: a CalibrateState always gets the same CalibrateLayer, built on
 * first request, while any other state, null included, gets a fresh EmptyLayer.
 */
package app.calibrate;

import app.host.LayerManager;
import app.layer.BaseLayer;
import app.layer.EmptyLayer;
import app.layer.LayerFactory;

import com.hihonor.prayerassistant.model.state.LayerState;
import com.hihonor.prayerassistant.model.state.calibrate.CalibrateState;

public final class CalibrateLayerFactory extends LayerFactory {
    private CalibrateLayer calibrateLayer;

    public CalibrateLayerFactory(LayerManager host) {
        super(host);
    }

    @Override
    public final BaseLayer createLayer(LayerState state) {
        if (state instanceof CalibrateState) {
            // Caching keeps one layer, so its view and finish flag survive repeated requests.
            if (this.calibrateLayer == null) {
                this.calibrateLayer = new CalibrateLayer(this.host);
            }
            return this.calibrateLayer;
        } else {
            return new EmptyLayer(this.host);
        }
    }
}
