/*
 * Builds layers for the compass screens. Calibrate and compass states share one lazily created
 * CompassDialogPresenter, which is kept in a field so later requests return the same instance. Any
 * other state, null included, gets a new EmptyLayer bound to the factory's host.
 */
package app.compass.dialog;

import com.hihonor.prayerassistant.model.state.LayerState;
import com.hihonor.prayerassistant.model.state.calibrate.CalibrateState;
import com.hihonor.prayerassistant.model.state.compass.CompassState;

import app.layer.BaseLayer;
import app.layer.EmptyLayer;
import app.layer.LayerFactory;
import app.host.LayerManager;

public final class CompassPresenterFactory extends LayerFactory
{
    private CompassDialogPresenter presenter;

    public CompassPresenterFactory(LayerManager layerManager) {
        super(layerManager);
    }

    @Override
    public final BaseLayer createLayer(LayerState layerState) {
        if (!(layerState instanceof CalibrateState) && ! (layerState instanceof CompassState)) {
            return new EmptyLayer(host);
        }
        if (presenter == null) {
            presenter = new CompassDialogPresenter(host);
        }
        return presenter;
    }
}
