package dkfz.collections;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Class <code>GenericPositionalTree</code> provides methods for adding elements and
 * (binary) subtrees to a tree. All elements in the tree are iterated with the 
 * <code>PreorderTreeIterator</code> as returned by <code>rootIterator()</code>.
 * All elements in the tree must implement <code>Comparable</code> interface.
 *
 * @see PreorderTreeIterator
 * @see PositionalTreeIterator
 *
 */
public class GenericPositionalTree extends AbstractTree implements PositionalTree {

    /**
     * Exception that is thrown when a requested child does not exist.
     */
    protected static final NoSuchElementException NO_CHILD_EXCEPTION = new NoSuchElementException("No such child.");
    
    /**
     * Preorder iterator that can also edit the tree. It keeps its tree and start node so that
     * removeTree and clone can use them.
     */
    private class AccessTreeIterator extends PreorderTreeIterator implements PositionalTreeIterator, Serializable {

	private AbstractTree tree;
	private TreeNode root;

	/**
	 * Adds element at node number <code>index</code>.
	 * @param index number of node (child)
	 * @param element to be added.
	 * @return <code>true</code> if successfuly inserted.
	 */
	public boolean add(int index, Object element) {

	    // check if we are at a valid position
	    checkIndex(index);

	    // set next position to new node
	    TreeNode node = new TreeNode(element, getPosition());
	    // setChild pads a short child list with nulls, so index may lie past the current end; any
	    // subtree already at index is replaced.
	    getPosition().setChild(index, node);
	    // After these two steps the current position is unchanged and the next position is this
	    // node's first non-null child. That child is the new node only if no lower index is
	    // occupied.
	    setNextPosition(getPosition());
	    next();
	    return true;
	}
	
	/**
	 * Adds a binary tree as the left or right subtree to the current position.
	 * @param index selecting the left or right subtree. Use the symbolic values TreeIterator.LEFT
	 * and TreeIterator.RIGHT.
	 * @param subtree this tree will become a subtree of the current position
	 * @return <code>true</code> if successful
	 */
	public boolean addTree(int index, Tree subtree) {

	    checkIndex(index);
	    checkIterator();
	    AbstractTree added_tree = (AbstractTree)subtree;
	    // insert copy of provided tree and set parent
	    TreeNode node = new TreeNode(added_tree.getRoot());
	    node.parent = getPosition();
	    getPosition().setChild(index, node);
	    return true;
	}

	/**
	 * Removes the left or right subtree from the current position.
	 * @param index selecting the left or right subtree. Use the symbolic values TreeIterator.LEFT
	 * and TreeIterator.RIGHT.
	 * @return the removed subtree
	 */
	public Tree removeTree(int index) {
	    
	    checkIndex(index);
	    checkIterator();
	    // An index past the end of the child list fails in the list lookup; only an existing null
	    // slot reaches NO_CHILD_EXCEPTION.
	    TreeNode node = (TreeNode)getPosition().children.get(index);
	    Tree subtree;
	    if(node != null) {
		// createTree gives the removed part the same concrete class as the owning tree; copy
		// detaches it from its old parent.
		AbstractTree removed = tree.createTree();
		removed.copy(node);
		subtree = removed;
		// setChild trims trailing nulls, so removing the last child shrinks the list.
		getPosition().setChild(index, null);
	    } else {
		// The same instance is thrown every time, so its stack trace points to class
		// initialization, not to this call.
		throw NO_CHILD_EXCEPTION;
	    }

	    return subtree;
	}

	/**
	 * Sets the element at the current position.
	 * @param element new element
	 */
	public void set(Object element) {
	    getPosition().element = element;
	}

	public void flipChildren() {
	    checkIterator();
	    TreeNode position = getPosition();
	    int size = position.children.size();
	    List children = new ArrayList(2);
	    // Null slots move with the children, e.g. [a, null, b] becomes [b, null, a], and null slots
	    // that end up last are dropped, so [null, b] becomes [b]. The capacity of 2 is only a
	    // starting size.
	    for(int i = size - 1; i > -1; children.add(position.children.get(i--)));
	    while(!children.isEmpty() && children.get(children.size() - 1) == null) children.remove(children.size() - 1);
	    position.children = children;
	}

    public Object clone() {
	// Searches again from the start node and stops at the first element that compares equal, so
	// with duplicates it can land on an earlier node. It returns null when that first element is
	// not Comparable.
	PositionalTreeIterator it = new AccessTreeIterator(tree, root);
	it.next();
	if(it.get() instanceof Comparable) {
        while ( (((Comparable)it.get ()).compareTo(this.get ()) != 0) && it.hasNext()) it.next ();
	} else {
	    it = null;
	}
	return it;
    }

    public AccessTreeIterator(AbstractTree tree, TreeNode root) { 
	super(tree, root); 
	this.tree = tree;
	this.root = root;
    }
}

    /**
     *
     * @return <code>null</code>, inorder traversal is not supported
     */
    public TreeIterator inorderIterator() {
	return null; 
    }
    
    /**
     * Returns iterator for this tree.
     *
     * @return an iterator for the preorder-traversal of the tree elements
     */
    public PositionalTreeIterator rootIterator() {
	// The first next() on this iterator returns the root element.
	return new AccessTreeIterator(this, getRoot()); 
    }

    /**
     * Creates a tree instance that does not yet contain any elements.
     */
    public AbstractTree createTree() {
	return new GenericPositionalTree();
    }
    
    /**
     * Creates an empty tree.
     */
    public GenericPositionalTree() {
	super(Integer.MAX_VALUE);
    }
    
    /**
     * Creates an empty tree.
     */
    public GenericPositionalTree(int max_children) {
	super(max_children);
    }
    
    /**
     * Creates a tree that is a deep copy of the tree <code>tree</code>. 
     */
    public GenericPositionalTree(GenericPositionalTree old_tree) {
	// The implicit super() first sets the unbounded limit; setMaxChildren then takes the old
	// tree's limit and rejects non-positive ones.
	copy(old_tree.getRoot());
	setMaxChildren(old_tree.getMaxChildren());
    }

    /**
     * Creates a tree that is a deep copy of the tree <code>tree</code>. 
     */
    public Object clone() {
	return new GenericPositionalTree(this);
    }
}
