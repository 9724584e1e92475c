/*
 * Placeholder layer that is never active and ignores data and release; since it sets no view, show
 * and hide have no visible effect.
 */
package app.layer;

import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;

import app.host.LayerManager;

public final class EmptyLayer extends BaseLayer {
    public EmptyLayer(LayerManager host) {
        super(host);
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final void onEnvironmentData(EnvironmentData environmentData) {
    }

    @Override
    public final void release() {
    }

    @Override
    public final void hide() {
        super.hide();
    }

    @Override
    public final void show() {
        super.show();
    }
}
