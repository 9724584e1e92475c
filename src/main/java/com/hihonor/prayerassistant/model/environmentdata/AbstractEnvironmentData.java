/*
 * Base for every environment data object: it keeps its own listener list and broadcasts itself to
 * that list on notify. The constructor registers the model manager first, so each subclass's
 * change reaches the manager, which relays it to the application-wide listeners. clear does
 * nothing and store returns false by default. Subclasses that do not override clear therefore keep
 * their values when the data manager pauses.
 */
package com.hihonor.prayerassistant.model.environmentdata;

import com.hihonor.prayerassistant.model.AbstractModelManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractEnvironmentData implements EnvironmentData
{
    protected AbstractModelManager mModelManager;

    private List<EnvironmentDataChangedListener> mEnvironmentDataChangedListenerList = new CopyOnWriteArrayList<>();

    public AbstractEnvironmentData(AbstractModelManager modelManager)
    {
        mModelManager = modelManager;
        
        // Registered first, so the manager is notified before listeners added directly to this
        // object.
        addEnvironmentDataChangedListener(modelManager);
    }
    
    @Override
    public void addEnvironmentDataChangedListener(EnvironmentDataChangedListener environmentDataChangedListener)
    {
        if(mEnvironmentDataChangedListenerList.contains(environmentDataChangedListener))
        {
            return;
        }

        mEnvironmentDataChangedListenerList.add(environmentDataChangedListener);
    }

    @Override
    public void clear()
    {
    }

    /**
     * @see com.hihonor.prayerassistant.model.environmentdata.EnvironmentData#notify(boolean)
     */
    @Override
    public void notify(boolean uiRefresh)
    {
        // Each listener receives this object itself, so it can tell which data changed by its
        // type.
        for (EnvironmentDataChangedListener listener : mEnvironmentDataChangedListenerList){
            listener.onEnvironmentDataChanged(this,uiRefresh);
        }
    }

    @Override
    public void removeEnvironmentDataChangedListener(EnvironmentDataChangedListener environmentDataChangedListener)
    {
        mEnvironmentDataChangedListenerList.remove(environmentDataChangedListener);
    }

    @Override
    public boolean store()
    {
        return false;
    }

}
