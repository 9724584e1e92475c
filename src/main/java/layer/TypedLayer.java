/*
 * A layer whose page factory is chosen by its type number. Type 0 gives the calibration factory,
 * and any other value gives the compass presenter factory. LayerManager builds types 0 and 1.
 */
package layer;

import app.calibrate.CalibrateLayerFactory;
import app.compass.dialog.CompassPresenterFactory;
import app.host.LayerManager;
import app.layer.LayerFactory;

public final class TypedLayer extends AbstractLayer {
    public final int type;

    public TypedLayer(LayerManager layerManager, int type) {
        // The type must be set before the super constructor calls createPageFactory
        this.type = type;
        super(layerManager);
    }

    @Override
    public final LayerFactory createPageFactory(LayerManager layerManager) {
        switch (this.type) {
            case 0:
                return new CalibrateLayerFactory(layerManager);
            // An unrecognised type, such as 5, ends up here and behaves like type 1.
            default:
                return new CompassPresenterFactory(layerManager);
        }
    }
}
