package dkfz.collections;

/**
 * Locator-based interface for trees.
 * The form of iteration is achieved by descending the levels
 * of a tree starting at the root. 
 * 
 *
 */
public interface PositionalTree extends Tree {
   
    /**
     * Returns the iterator for this tree. The next element
     * to be returned is the root of the tree.
     */
    public PositionalTreeIterator rootIterator();

}
