package app.callback;

/**
 * Callback of a calibration view, told when calibration has finished.
 */
public interface FinishCallback {
}
