/*
 * Owns one instance of each of five controllers and passes the activity lifecycle and model
 * callbacks on to them. Each slot is fixed: 0 location, 1 compass, 2 calibrate, 3 dialog, 4
 * ScreenKeeper. Broadcasts visit the controllers in that index order. getController returns the
 * instance held for a given controller class.
 */
package app.manager;

import android.content.Context;

import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentDataChangedListener;
import com.hihonor.prayerassistant.model.state.AbstractLayerState;
import com.hihonor.prayerassistant.model.state.LayerStateChangedListener;

public final class ControllerHub implements EnvironmentDataChangedListener, LayerStateChangedListener
{
    protected BaseController[] controllers;
    protected Context context;

    public ControllerHub(Context context)
    {
        this.context = context;
        // The loops below do no null check on elements; every slot is filled here.
        controllers = new BaseController[5];
        controllers[0] = new LocationController(this.context);
        controllers[1] = new CompassController(this.context);
        controllers[2] = new CalibrateController(this.context);
        controllers[4] = new ScreenKeeper(this.context);
        controllers[3] = new DialogController(this.context);
    }

    /**
     * Matching compares simple class names, ignoring case. Any other class leaves the index at -1
     * and yields null. Example: CompassController.class gives index 1.
     */
    public final BaseController getController(Class type)
    {
        int index = -1;
        String className = type.getSimpleName();
        if (LocationController.class.getSimpleName().equalsIgnoreCase(className))
            index = 0;
        else
        if (CompassController.class.getSimpleName().equalsIgnoreCase(className))
            index = 1;
        else
        if (CalibrateController.class.getSimpleName().equalsIgnoreCase(className))
            index = 2;
        else
        if (ScreenKeeper.class.getSimpleName().equalsIgnoreCase(className))
            index = 4;
        else
        if (DialogController.class.getSimpleName().equalsIgnoreCase(className))
            index = 3;
        return controllers == null || index < 0 || index >= controllers.length ? null : controllers[index];
    }

    public final void onPause()
    {
        if (controllers != null)
        {
            for (BaseController controller : controllers)
            {
                controller.onPause();
            }

        }
    }

    public final void onResume()
    {
        if (controllers != null)
        {
            for (BaseController controller : controllers)
            {
                controller.onResume();
            }

        }
    }

    @Override
    public final void onEnvironmentDataChanged(EnvironmentData data, boolean uiRefresh)
    {
        if (controllers != null)
        {
            for (BaseController controller : controllers)
            {
                controller.onEnvironmentDataChanged(data, uiRefresh);
            }

        }
    }

    @Override
    public final void onLayerStateChanged(AbstractLayerState state)
    {
        if (controllers != null)
        {
            for (BaseController controller : controllers)
            {
                controller.onLayerStateChanged(state);
            }

        }
    }
}
