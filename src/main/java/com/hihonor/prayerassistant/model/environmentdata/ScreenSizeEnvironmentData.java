/*
 * Carries no state of its own; its type alone tells a listener such as the compass page that the
 * screen size changed.
 */
package com.hihonor.prayerassistant.model.environmentdata;

import com.hihonor.prayerassistant.model.AbstractModelManager;

/**
 * ScreenSizeEnvironmentData class
 */
public class ScreenSizeEnvironmentData extends AbstractEnvironmentData {
    public ScreenSizeEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }
}
