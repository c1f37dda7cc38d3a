package dkfz.collections;

import java.util.Iterator;

/**
 * An abstract interface to a collection with methods
 * to easily move around the tree-like structure of
 * this collection. 
 * 
 *
 */
public interface TreeIterator extends Iterator {

    /**
     * Symbolic value for left subtree.
     */
    public static final int LEFT = 0;
    
    /**
     * Symbolic value for right subtree.
     */
    public static final int RIGHT = 1;

    /**
     * Returns number of children of this node
     */
    public int size();

    /**
     * Has this node a parent?
     */
    public boolean hasParent();

    /**
     * Moves the iterator to the parent node.
     * @return the parent's element
     * @see #hasParent()
     * @see #getParent()
     */
    public Object nextParent();

    /**
     * @return the node's parent element. 
     */
    public Object getParent();
    
    /**
     * @param index number of the left or right subtree
     * @return <code>true</code> if the child at <code>index</code>
     * is not empty
     */
    public boolean hasNextChild(int index);

    /**
     * Moves the iterator to the child at <code>index</code>.
     * @return the element of that child
     */
    public Object nextChild(int index);

    /**
     * @return the element (data part) of the child at <code>index</code>
     */
    public Object getChild(int index);

    /**
     * @return the current node's element (data part)
     */
    public Object get();

    /**
     * @return a tree with a copy of the current position as root.
     */
    public Tree getSubtree();

    /**
     * Checks whether this node has no children.
     *
     * @return <code>true</code> iff this is a external node
     */
    public boolean isExternal();
    
    /**
     * Checks whether this node is root.
     *
     * @return <code>true</code> iff this is a root node
     */
    public boolean isRoot();
}
