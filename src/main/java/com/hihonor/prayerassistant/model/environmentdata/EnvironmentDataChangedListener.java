/*
 * Callback receiving the changed data object and whether the UI should refresh.
 */
package com.hihonor.prayerassistant.model.environmentdata;

public interface EnvironmentDataChangedListener
{
    void onEnvironmentDataChanged(EnvironmentData environmentData, boolean uiRefresh);
}
