package dkfz.collections;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * Generic <code>Tree</code> class with bounded or unbounded number of children per node.
 *
 * @see TreeIterator
 * @see PreorderTreeIterator
 * @see PostorderTreeIterator
 *
 *
 */
public abstract class AbstractTree extends AbstractCollection implements Tree, Serializable {

    /**
     * Root node of the tree. May be <code>null</code> if the tree is empty.
     */
    private TreeNode root;

    /**
     * Maximum number of children.
     */
    private int max_nodes;

    /**
     * Largest depth found so far while calculating the depth of the tree.
     */
    private int current_max;

    /**
     * Sets the root of the tree to a new element.
     * The old tree is discarded.
     * @param element is the new root element or <code>null</code>.
     */
    public void setRoot(Object element) {
	// The new root has no parent and an empty child list, so none of the previous nodes stay
	// reachable from this tree. A null element still yields a non-null root node.
	root = new TreeNode(element, null);
    }
    
    /**
     * @return the maximum number of children.
     */
    public int getMaxChildren() {
	return max_nodes;
    }
    
    /**
     * Not for public use.
     * 
     * Sets the tree's maximum number of children.
     */
    protected void setMaxChildren(int max_nodes) {
	// Only positive limits are accepted; zero or a negative value throws before the field changes.
	if(max_nodes > 0)
	    this.max_nodes = max_nodes;
	else
	    throw new IllegalArgumentException(max_nodes + " is not a valid value for the number of children.");
    }
    
    /**
     * @return number of elements in this tree or 0
     */
    public int size() {
	int count = 0;
	// The count walks the whole tree on every call, so the cost grows with the number of nodes.
	for(Iterator i = this.iterator(); i.hasNext(); i.next()) { count++; }
	return count;
    }

    /* (non-Javadoc)
     * @see dkfz.collections.Tree#clone()
     */
    public abstract Object clone();

    /* (non-Javadoc)
     * @see java.util.Collection#clear()
     */
    public void clear() {
	root = null;
    }

    /* (non-Javadoc)
     * @see java.util.Collection#isEmpty()
     */
    public boolean isEmpty() {
	boolean result = false;
	if(root == null)
	    result = true;
	return result;
    }

    public boolean equals (Object other) {
	if (other == null) return false;
	if (other instanceof Tree) {
	    Iterator this_it = iterator();
	    // Both sides are compared as preorder sequences, so two trees with the same preorder
	    // elements but different shapes compare equal.
	    Iterator other_it = ((Tree)other).preorderIterator();
	    for(;;) {
		if (!this_it.hasNext()) {
		    return !other_it.hasNext();
		}
		if (!other_it.hasNext()) {
		    return false;
		}
		Object this_element = this_it.next ();
		Object other_element = other_it.next ();
		if (!this_element.equals(other_element)) {
		    return false;
		}
	    }
	} else return false;
    }

    public int hashCode() {
	int sum = 0;
	int factor = 1;
	Object o;
	for (Iterator i = this.iterator(); i.hasNext(); ) {
	    o = i.next();
	    // The weight doubles per element in preorder, e.g. the third element counts 4 times its
	    // hash. The int factor becomes 0 after 32 doublings, so only the first 32 elements affect
	    // the result.
	    sum += (factor * o.hashCode()) % Integer.MAX_VALUE;
	    factor *= 2;
	}
	return sum;
    }

    /* (non-Javadoc)
     * @see java.util.Collection#iterator()
     */
    public Iterator iterator() {
	return preorderIterator();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#toArray()
     */
    public Object[] toArray() {
	return super.toArray();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#toArray(java.lang.Object[])
     */
    public Object[] toArray(Object[] array) {
	return super.toArray(array);
    }

    /* (non-Javadoc)
     * @see dkfz.collections.Tree#inorderIterator()
     */
    public TreeIterator inorderIterator() {
	return null;
    }
    
    /* (non-Javadoc)
     * @see dkfz.collections.Tree#preorderIterator()
     */
    public TreeIterator preorderIterator() {
	// The tree is passed along so the iterator's getSubtree can build a tree of the same concrete
	// class.
	return new PreorderTreeIterator(this, root);
    }

    /* (non-Javadoc)
     * @see dkfz.collections.Tree#postorderIterator()
     */
    public TreeIterator postorderIterator() {
	return new PostorderTreeIterator(this, root);
    }

    public TreeNode getRoot() {
	return root;
    }

    public String toString() {
	StringBuffer result = new StringBuffer("( ");
	preorderPrint(root, result);
	result.append(" )");
	return result.toString();
    }
    
    public void copy(TreeNode node) {
	// The root becomes a deep copy with no parent; the node passed in is not attached to this
	// tree.
	root = new TreeNode(node);
    }

    /**
     * Throws an <code>IndexOutOfBoundsException</code> if <code>index</code>
     * is not a valid child index for this tree.
     */
    protected void checkIndex(int index) {
	// Valid indices run from 0 to max_nodes - 1; for an unbounded tree the limit is
	// Integer.MAX_VALUE.
	if(index < 0 || index >= max_nodes)
	    throw new IndexOutOfBoundsException();
    }
    
    /**
     * Creates a tree instance that does not yet contain any elements.
     */
    public abstract AbstractTree createTree();

    private final void preorderPrint(TreeNode node, StringBuffer result) {
	if(node == null)
	    return;
	result.append(" " + node.element);
	// The recursion sits in the loop update, and null child slots stop at the null check above.
	for(Iterator i = node.children.iterator(); i.hasNext(); preorderPrint((TreeNode)i.next(), result));
    }

    /**
     * Returns the length of the longest path in this tree.
     * @return length of the longest path in this tree.
     */
    public int getDepth() {
	// Reset before each run, because calcDepth only ever raises the maximum. The root counts as
	// depth 1, so a root with one child gives 2.
	current_max = 0;
	return calcDepth(root, 1);
    }

    /**
     * @param node current node
     * @param depth this node's depth
     */
    private final int calcDepth(TreeNode node, int depth) {
	// A null child slot leaves the maximum unchanged.
	if(node == null)
	    return current_max;
	if(depth > current_max)
	    current_max = depth;
	for(Iterator i = node.children.iterator(); i.hasNext(); calcDepth((TreeNode)i.next(), depth + 1));
	return current_max;
    }

    /**
     * Creates an empty tree with unbounded number of children per node.
     */
    public AbstractTree() {
	this(Integer.MAX_VALUE);
    }
    
    /**
     * Creates an empty tree where the maximum number of children is bounded
     * by <code>max_children</code>.
     */
    public AbstractTree(int max_children) {
	// Unlike setMaxChildren, this does no range check, so zero or negative values are stored as
	// given.
	max_nodes = max_children;
    }
}
