package dkfz.collections;

/**
 * An interface to find and move around elements in a tree
 * by name instead of by iteration.
 *
 * @see Tree
 * @see PreorderTreeIterator
 *
 *
 */
public interface PositionalTreeIterator extends TreeIterator {

    /**
     * Adds <code>element</code> as a child of the current position of the iterator at <code>index</code>.
     *
     * @return true if the element was added
     */
    public boolean add(int index, Object element);

    /**
     * Removes the subtree at <code>index</code> from the subtree of the 
     * current iterator position.
     *
     * @see #addTree(int, Tree)
     */
     public Tree removeTree(int index);

    /**
     * Adds <code>tree</code> as child <code>index</code> of the current position of the
     * iterator or it replaces the former tree at that location.
     */
    public boolean addTree(int index, Tree tree);

    /**
     * Sets current tree node to <code>element</code>.
     *
     * @param element the new element or <code>null</code>
     */
    public void set(Object element);

    /**
     * Reverses the order of the children of the present position.
     */
    public void flipChildren();

    /**
     * Returns a new iterator positioned at the element equal to the
     * current element.
     */
    public Object clone();
}
