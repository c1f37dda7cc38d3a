package dkfz.collections;

import java.util.Comparator;

/**
 * Interface for binary search trees.
 * 
 */
public interface BinarySearchTree extends Tree {
    
    /** 
     * Returns a comparator used to compare two tree elements or <code>null</code>
     * if this tree uses the natural ordering.
     */
    public Comparator comparator();

}
