package dkfz.collections;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * An abstract interface to a collection with methods
 * to easily move around the tree-like structure of
 * this collection. 
 *
 * @see Tree
 *
 *
 */
public abstract class GenericTreeIterator implements TreeIterator, Serializable {

    /**
     * Exception that is thrown when the iterator points to no element.
     */
    public static final NoSuchElementException NO_ELEMENT_EXCEPTION = new NoSuchElementException("Iterator does not point to an element.");

    /**
     * Next position of the iterator.
     */
    private TreeNode next_position;

    /**
     * Current position of the iterator.
     */
    private TreeNode position;             

    /**
     * Tree this iterator belongs to.
     */
    private AbstractTree tree;

    /**
     * Returns current position of the iterator.
     * @return get current position of the iterator.
     */
    public TreeNode getPosition() {
	return position;
    }
    
    /**
     * Returns next position in the tree the iterator will use if <code>next()</code> is called.
     * @return get next position of the iterator.
     */
    public TreeNode getNextPosition() {
	return next_position;
    }

    /**
     * Moves the current position to the former next position and
     * sets the next position to <code>node</code>.
     * @param node
     */
    public void setNextPosition(TreeNode node) {

	// Each call moves the window one step. The subclasses' next() methods rely on this so that the
	// node they return becomes current.
	position = next_position;
	next_position = node;
    }
    
    /**
     * Removes the current subtree at the position
     */
    public void remove() {

	throw new RuntimeException("remove() is unsupported so far.");
	
    }

    /**
     * Returns the current tree node element.
     */
    public Object get() {
	
	checkIterator();
	// The current position is the node returned by the last next().
	return  position.element; 
    }

    /**
     * Returns <code>true</code> if the current node has no children.
     */
    public boolean isExternal() {
	
	checkIterator();
	return position.children.isEmpty();
    }

    /**
     * Is this the root?
     * @returns <code>true</code> if this node is the root
     */
    public boolean isRoot() {

	checkIterator();
	boolean result = false;
	if(position.parent == null)
	    result = true;
	return result;
    }


    /**
     * This includes empty external nodes!
     * @return number of children of this node
     */
    public int size() {
	
	checkIterator();
	// Null slots between children are counted. Trailing nulls are trimmed by setChild, so the
	// count ends at the last present child.
	return position.children.size();
    }

    /**
     * Has this node a parent?
     */
    public boolean hasParent() {

	checkIterator();
	boolean result = false;
	if(getPosition().parent != null)
	    result = true;
	return result;
    }

    /**
     * Moves the iterator to the parent node.
     * @return the parent's element
     * @see #hasParent()
     * @see #getParent()
     */
    public Object nextParent() {

	checkIterator();
	// next() then makes the parent current and returns its element. At the root the parent is null
	// and next() finds no next position, so check hasParent() first.
	setNextPosition(position.parent);
	return next();	
    }

    /**
     * @return the node's parent element. 
     */
    public Object getParent() {

	checkIterator();
	// Precondition: hasParent() is true; at the root there is no parent node to read from.
	return position.parent.element;
    }

    /**
     * @param index number of the left or right subtree
     * @return <code>true</code> if the child at <code>index</code>
     * is not empty
     */
    public boolean hasNextChild(int index) {
	
	checkIterator();
	// Indices past the end of the child list count as empty slots instead of throwing.
	if(position.children.size() > index)
	    return (position.children.get(index) == null) ? false : true;
	return false;
    }
    
    /**
     * Moves the iterator to the child at <code>index</code>.
     * @return the element of that child
     */
    public Object nextChild(int index) {

	checkIterator();
	// Precondition: hasNextChild(index) is true; a null slot leaves next() with no next position.
	setNextPosition((TreeNode)position.children.get(index));
	return next();	
    }

    /**
     * @return the element (data part) of the child at <code>index</code>
     */
    public Object getChild(int index) {

	return ((TreeNode)position.children.get(index)).element;
    }

    /**
     * @return a tree with a copy of the current position as root.
     */
    public Tree getSubtree() {

	checkIterator();
	// createTree keeps the concrete tree class, and copy is deep, so edits to the result do not
	// reach this tree.
	AbstractTree tree = this.tree.createTree();
	tree.copy(position);
	return tree;
    }

    /**
     * Throws an exception when the iterator does not 
     * point to an element.
     */
    protected void checkIterator() {
 	if(position == null)
 	    throw NO_ELEMENT_EXCEPTION;
    }
    
    /**
     * Checks whether <code>list</code> contains only <code>null</code> entries.
     *
     * @return <code>true</code> iff no entry of the list is non-null
     */
    protected boolean isEmpty(List list) {
	// An empty list and a list holding only nulls are both reported as empty.
	for(Iterator i = list.iterator(); i.hasNext();) {
	    if(i.next() != null)
		return false;
	}
	return true;
    }

    /**
     * Creates an iterator for the given <code>tree</code>.
     *
     * @param tree this iterator is applied to
     */
    public GenericTreeIterator(AbstractTree tree, TreeNode root) {

	this.tree = tree;
	position = null; 
    	// The shift leaves position null, so until the first next() every method that calls
    	// checkIterator throws.
    	setNextPosition(root);
    }
}
