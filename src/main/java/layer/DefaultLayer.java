/*
 * A layer whose pages come from the compass layer factory. LayerManager places it in slot 0.
 */
package layer;

import app.compass.callbacks.CompassLayerFactory;
import app.host.LayerManager;
import app.layer.LayerFactory;

public final class DefaultLayer extends AbstractLayer {
    public DefaultLayer(LayerManager layerManager) {
        super(layerManager);
    }

    @Override
    public final LayerFactory createPageFactory(LayerManager layerManager) {
        return new CompassLayerFactory(layerManager);
    }
}
