/*
 * Declares one no-argument callback, onExecute, for implementing classes to define.
 */
package dkfz.util;

public interface Parsable {
    public void onExecute();
}
