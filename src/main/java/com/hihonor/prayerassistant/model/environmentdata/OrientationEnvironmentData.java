/*
 * Holds an x, y, z orientation triple of ints for the model manager and notifies after each
 * update. Both accessors are synchronized on the instance, so a reader never sees a partly written
 * triple. The getter returns a fresh array, so callers cannot change the stored values through it.
 */
package com.hihonor.prayerassistant.model.environmentdata;

import com.hihonor.prayerassistant.model.AbstractModelManager;

/**
 * OrientationEnvironmentData class
 */
public class OrientationEnvironmentData extends AbstractEnvironmentData {
    /**
     * data x
     */
    public static final int DATA_X = 0;

    /**
     * data y
     */
    public static final int DATA_Y = 1;

    /**
     * data z
     */
    public static final int DATA_Z = 2;

    private static final int ARRAY_SIZE = 3;

    /**
     * Entries are indexed by DATA_X, DATA_Y and DATA_Z, and stay all zeros until the first
     * setOrientation.
     */
    private int[] mOrientations = new int[ARRAY_SIZE];

    public OrientationEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }

    /**
     * get orientation
     *
     * @return The orientation array
     */
    public synchronized int[] getOrientation() {
        int[] orientations = new int[ARRAY_SIZE];
        orientations[DATA_X] = mOrientations[DATA_X];
        orientations[DATA_Y] = mOrientations[DATA_Y];
        orientations[DATA_Z] = mOrientations[DATA_Z];
        return orientations;
    }

    /**
     * set orientation
     *
     * @param orientations current orientation
     */
    public synchronized void setOrientation(int[] orientations) {
        // Only the first three entries are read. A null array throws before anything is written. A
        // shorter array throws after the earlier entries are written, and in both cases nothing is
        // notified.
        mOrientations[DATA_X] = orientations[DATA_X];
        mOrientations[DATA_Y] = orientations[DATA_Y];
        mOrientations[DATA_Z] = orientations[DATA_Z];
        // Called only after all three values are stored, so listeners see the complete new triple.
        notify(true);
    }
}
