/*
 * No arguments and no result; implementers hold any state they need.
 */
package app.util;

/**
 * An action run by a dialog button.
 */
public interface ActionCallback {
    void execute();
}
