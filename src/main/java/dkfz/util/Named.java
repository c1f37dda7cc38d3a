package dkfz.util;

/**
 *  interface of all objects that have a name.
 */

public interface Named {
    /**
     * Implementations return the name that identifies the object.
     */
    public String getName();
}
