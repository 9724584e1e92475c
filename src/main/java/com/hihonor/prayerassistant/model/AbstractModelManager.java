/*
 * Central hub that owns one EnvironmentDataManager and relays two kinds of events to its listener
 * lists in insertion order. The first kind is a change of any environment data object, which
 * reaches this manager because each data object's base constructor registers it. The second is a
 * switch of the active layer state. While a state is current it is also subscribed to data
 * changes. Its simple class name is recorded in LayerStateEnvironmentData so the subclass can
 * later rebuild that state from the name.
 */
package com.hihonor.prayerassistant.model;

import app.util.CompassLog;

import android.content.Context;

import com.hihonor.prayerassistant.MainActivity;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentDataChangedListener;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentDataManager;
import com.hihonor.prayerassistant.model.environmentdata.LayerStateEnvironmentData;
import com.hihonor.prayerassistant.model.state.AbstractLayerState;
import com.hihonor.prayerassistant.model.state.LayerStateChangedListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * The AbstractModelManager class
 *
 */
public abstract class AbstractModelManager implements EnvironmentDataChangedListener
{
    private static final String TAG = "PrayerAssistant_" + AbstractModelManager.class.getSimpleName();
    
    /**
     * Always the application context, so holding it does not keep the activity alive; stays null
     * when the constructor gets a null context.
     */
    protected Context mContext = null;

    /**
     * Set only when the constructor receives a MainActivity; the weak reference lets the activity
     * be collected while this manager lives.
     */
    protected WeakReference<MainActivity> mWeakReference = null;
    
    private EnvironmentDataManager mEnvironmentDataManager;

    /**
     * Copy-on-write lists let listeners add or remove themselves while a notification loop runs,
     * since each loop walks a snapshot of the list.
     */
    private List<EnvironmentDataChangedListener> mEnvironmentDataChangedListenerList = new CopyOnWriteArrayList<>();

    private List<LayerStateChangedListener> mLayerStateChangedListenerList = new CopyOnWriteArrayList<>();

    private AbstractLayerState mCurrentState;

    public AbstractModelManager(Context context)
    {
        // With a null context the manager is left with no context and no EnvironmentDataManager,
        // so getEnvironmentData returns null.
        if (context == null)
        {
            return;
        }
        
        mContext = context.getApplicationContext();
        
        if(context instanceof MainActivity)
        {
            mWeakReference = new WeakReference<>((MainActivity)context);
        }

        // Passing this lets every data object created by the data manager reach back here to
        // report its changes.
        mEnvironmentDataManager = new EnvironmentDataManager(this);

    }
    
    public void addEnvironmentDataChangedListener(EnvironmentDataChangedListener environmentDataChangedListener)
    {
        // Duplicates, judged by equals, are dropped so a listener is notified once per change.
        if(mEnvironmentDataChangedListenerList.contains(environmentDataChangedListener))
        {
            return;
        }
        
        mEnvironmentDataChangedListenerList.add(environmentDataChangedListener);
    }

    public void addLayerStateChangedListener(LayerStateChangedListener listener)
    {
        if(mLayerStateChangedListenerList.contains(listener))
        {
            return;
        }
        
        mLayerStateChangedListenerList.add(listener);
    }

    public MainActivity getActivity()
    {
        return mWeakReference.get();
    }
    
    public Context getContext()
    {
        return mContext;
    }

    /**
     * @param clazz 
     * @return environmentData
     */
    public EnvironmentData getEnvironmentData(Class clazz)
    {
        // Null only when construction had no context; otherwise the data manager returns its
        // cached instance or builds one.
        if(mEnvironmentDataManager == null)
        {
            return null;
        }
        return mEnvironmentDataManager.getEnvironmentData(clazz);
    }

    /**
     * @see com.hihonor.prayerassistant.model.environmentdata.EnvironmentDataChangedListener#onEnvironmentDataChanged(com.hihonor.prayerassistant.model.environmentdata.EnvironmentData, boolean)
     */
    @Override
    public void onEnvironmentDataChanged(EnvironmentData abstractEnvironmentData, boolean uiRefresh)
    {
        // Reached from AbstractEnvironmentData.notify, so any data object's change arrives here
        // and is passed on unchanged to each listener, including the current layer state.
        for (EnvironmentDataChangedListener listener : mEnvironmentDataChangedListenerList){
            listener.onEnvironmentDataChanged(abstractEnvironmentData, uiRefresh);
        }
    }

    /**
     * Synchronized so two switches cannot interleave their stop, start and listener updates.
     */
    public synchronized void onLayerStateChanged(AbstractLayerState abstractLayerState)
    {
        if (abstractLayerState == null)
        {
            CompassLog.error(TAG, "abstractLayerState is null");
            return;
        }
        else if (mCurrentState != null && mCurrentState.getClass().equals(abstractLayerState.getClass()) )
        {
            // A state of the same class as the current one is ignored even when it is a different
            // instance, so onStart is not run again.
            return;
        }

        //状态变化，要对所有layerState和EnvironmentData对象注册监听
        AbstractLayerState preAbstractLayerState = mCurrentState;
        // The new state becomes current before the old one is unsubscribed and stopped; on the
        // first switch the previous state is null and the remove call finds nothing.
        mCurrentState = abstractLayerState;
        removeEnvironmentDataChangedListener(preAbstractLayerState);

        if(preAbstractLayerState != null)
        {
            preAbstractLayerState.onStop();
        }
        // The old state is stopped before the new one starts, so their work never overlaps.
        mCurrentState.onStart();
        
        // Subscribing only after onStart means data changes raised during onStart do not reach the
        // new state.
        addEnvironmentDataChangedListener(mCurrentState);
        
        for (LayerStateChangedListener listener : mLayerStateChangedListenerList){
            listener.onLayerStateChanged(abstractLayerState);
        }
        
        // Recording the name calls notify on the data object, which comes back through
        // onEnvironmentDataChanged, so data listeners, the new state among them, also see the
        // switch. Example: switching to CalibrateState stores the string CalibrateState.
        LayerStateEnvironmentData layerStateEnvironmentData = (LayerStateEnvironmentData)getEnvironmentData(LayerStateEnvironmentData.class);
        if (layerStateEnvironmentData != null)
        {
            layerStateEnvironmentData.set(abstractLayerState.getClass().getSimpleName());
        }
    }

    public void onPause()
    {
        // Makes every data object created so far run its clear; what that resets depends on each
        // class.
        mEnvironmentDataManager.onPause();
    }

    public void onResume()
    {
        mEnvironmentDataManager.onResume();
    }

    public void removeEnvironmentDataChangedListener(EnvironmentDataChangedListener environmentDataChangedListener)
    {
        mEnvironmentDataChangedListenerList.remove(environmentDataChangedListener);
    }

}
