/*
 * Registry that creates each environment data class on first request and hands back the same
 * instance afterwards, keyed by the class's simple name. Creation uses reflection on a public
 * constructor taking an AbstractModelManager, and running that constructor also subscribes the
 * manager to the new object. onPause tells every created object to clear itself; onResume does
 * nothing.
 */
package com.hihonor.prayerassistant.model.environmentdata;

import app.util.CompassLog;

import com.hihonor.prayerassistant.model.AbstractModelManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

public class EnvironmentDataManager
{

    private static final String TAG = "PrayerAssistant_" + EnvironmentDataManager.class.getSimpleName();

    private static final int ARRAY_DEFAULT_CAPACITY = 10;

    /**
     * Raw map from simple class name to data instance, so classes are told apart only by simple
     * name.
     */
    private ConcurrentHashMap mEnvironmentDatas = new ConcurrentHashMap(ARRAY_DEFAULT_CAPACITY);

    private AbstractModelManager mModelManager;

    public EnvironmentDataManager(AbstractModelManager modelManager)
    {
        mModelManager = modelManager;
    }

    public EnvironmentData getEnvironmentData(Class clazz)
    {
        // Example: asking for LayerStateEnvironmentData.class twice builds it once; the second
        // call finds the key LayerStateEnvironmentData.
        if(mEnvironmentDatas.containsKey(clazz.getSimpleName()))
        {
            return (EnvironmentData)mEnvironmentDatas.get(clazz.getSimpleName());
        }

        EnvironmentData environmentData = null;

        try
        {
            // Only a public constructor with exactly one AbstractModelManager parameter is found;
            // otherwise getConstructor throws and the final catch logs it.
            Constructor constructor = clazz.getConstructor(new Class[]
            {
                AbstractModelManager.class
            });

            environmentData = (EnvironmentData)constructor.newInstance(mModelManager);
            // The instance is cached only after construction succeeds, so a failed attempt returns
            // null and the next call tries again.
            mEnvironmentDatas.put(clazz.getSimpleName(), environmentData);
        }
        catch (InstantiationException e)
        {
            CompassLog.error(TAG, "cons EnvironmentData InstantiationException");
        }
        catch (IllegalAccessException e)
        {
            CompassLog.error(TAG, "cons EnvironmentData IllegalAccessException");
        }
        catch (IllegalArgumentException e)
        {
            CompassLog.error(TAG, "cons EnvironmentData IllegalArgumentException");
        }
        catch (InvocationTargetException e)
        {
            CompassLog.error(TAG, "cons EnvironmentData InvocationTargetException");
        }
        catch (Exception e)
        {
            CompassLog.error(TAG, "cons EnvironmentData Exception");
        }

        return environmentData;
    }

    public void onPause()
    {
        // keySet() through AbstractMap, not ConcurrentHashMap's KeySetView
        for (Object mapKey : ((AbstractMap) mEnvironmentDatas).keySet())
        {
            // Keys are always Strings as put by getEnvironmentData; iteration is weakly
            // consistent, so objects created during the loop may or may not be cleared.
            if (mapKey instanceof String)
            {
                EnvironmentData environmentData = (EnvironmentData) mEnvironmentDatas.get((String)mapKey);
                if (environmentData != null)
                {
                    environmentData.clear();
                }
            }
        }
    }

    public void onResume()
    {
    }
}
