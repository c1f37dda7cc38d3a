package dkfz.collections;

/**
 * Generic tree-like container interface.
 *
 * All elements in the tree use <code>equals()</code> for comparing them.
 *
 *
 */
public interface Tree {

    /**
     * Symbolic constant to specify a binary tree in the constructor.
     */
    public static final int BINARY_TREE = 2;
    
    /** 
     * Sets the root of the tree to a new element.
     * The old tree is discarded.
     * @param element is the new root element or <code>null</code>.
     */
    public void setRoot(Object element);

    /**
     * @return the maximum number of children per node
     */
    public int getMaxChildren();

    /**
     * Returns the length of the longest path in this tree.
     * If there is only one node, the result is 1.
     * @return length of the longest path in this tree.
     */
    public int getDepth();

    /**
     * Returns a copy of the tree's data structure.
     */
    public Object clone();

    /**
     * Returns iterator for this tree.
     *
     * @return an iterator for the inorder-traversal of the tree elements
     */
    public TreeIterator inorderIterator();
    
    /**
     * Returns iterator for this tree.
     *
     * @return an iterator for the preorder-traversal of the tree elements
     */
    public TreeIterator preorderIterator();

    /**
     * Returns iterator for this tree.
     *
     * @return an iterator for the postorder-traversal of the tree elements
     */
    public TreeIterator postorderIterator();
}
