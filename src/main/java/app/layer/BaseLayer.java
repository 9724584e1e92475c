/*
 * Base for screen layers that a LayerManager shows and hides. Subclasses report whether they are
 * active, take environment data and release resources; show and hide toggle the layer's view when
 * one was set. Controller and model access goes through the host activity and yields null unless
 * it is a MainActivity.
 */
package app.layer;

import android.app.Activity;
import android.view.View;

import com.hihonor.prayerassistant.MainActivity;
import com.hihonor.prayerassistant.model.ModelManager;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;

import app.host.LayerManager;
import app.manager.ControllerHub;

public abstract class BaseLayer {
    protected LayerManager host;
    /**
     * Set by subclasses; while it stays null, show and hide do nothing.
     */
    protected View view;

    public BaseLayer(LayerManager host) {
        this.host = host;
    }

    public abstract boolean isActive();

    public abstract void onEnvironmentData(EnvironmentData environmentData);

    public abstract void release();

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public final ControllerHub getControllerHub() {
        Activity activity = host.getActivity();
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).getControllerHub();
        }
        return null;
    }

    /**
     * Same rule as getControllerHub: this is null unless the host activity is a MainActivity.
     */
    public final ModelManager getModelManager() {
        Activity activity = host.getActivity();
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).getModelManager();
        }
        return null;
    }

    public final LayerManager getHost() {
        return host;
    }
}
