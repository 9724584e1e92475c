/*
 * Contract for a data object that keeps its own change listeners, can reset itself, broadcasts a
 * change with a UI-refresh flag and reports whether it stored itself.
 */
package com.hihonor.prayerassistant.model.environmentdata;

public interface EnvironmentData
{
    void addEnvironmentDataChangedListener(EnvironmentDataChangedListener listener);

    void clear();

    void notify(boolean uiRefresh);

    void removeEnvironmentDataChangedListener(EnvironmentDataChangedListener listener);

    boolean store();
}
