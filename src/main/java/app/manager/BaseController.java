/*
 * Base for controllers that receive lifecycle calls and model callbacks, all of them no-ops here,
 * so subclasses override only what they use. It keeps the context and, when that context is a
 * MainActivity, a weak reference through which getModelManager reaches the model; that method
 * returns null once the activity has been collected.
 */
package app.manager;

import android.content.Context;

import com.hihonor.prayerassistant.MainActivity;
import com.hihonor.prayerassistant.model.ModelManager;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentDataChangedListener;
import com.hihonor.prayerassistant.model.state.AbstractLayerState;
import com.hihonor.prayerassistant.model.state.LayerStateChangedListener;

import java.lang.ref.WeakReference;

public class BaseController implements EnvironmentDataChangedListener, LayerStateChangedListener
{
    protected Context context;
    /**
     * Set only when the context is a MainActivity; being weak, it does not keep the activity from
     * being collected.
     */
    protected WeakReference<MainActivity> activityRef;

    public BaseController(Context context)
    {
        if (context instanceof MainActivity) {
            activityRef = new WeakReference<>((MainActivity) context);
        }

        this.context = context;
    }

    public final ModelManager getModelManager()
    {
        MainActivity activity = activityRef.get();
        return activity != null ? activity.getModelManager() : null;
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    @Override
    public void onEnvironmentDataChanged(EnvironmentData data, boolean uiRefresh)
    {
    }

    @Override
    public void onLayerStateChanged(AbstractLayerState state)
    {
    }
}
