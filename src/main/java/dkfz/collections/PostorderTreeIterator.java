package dkfz.collections;

/**
 * 
 * Should be called postfixorder ;-)
 *
 * @see Tree
 *
 */
public class PostorderTreeIterator extends GenericTreeIterator {

    /**
     * Returns <code>true</code> iff the traversal of this tree has not yet been finished.
     */
    public boolean hasNext() {
	
	boolean result = false;
	if(getNextPosition() != null)
	    result = true;
	return result;
    }
    
    /** 
     * A position is given as input. The next position in the tree is moved to
     * that position's right sibling and a pass through the left side of the
     * resulting tree is made, always taking the left child until no children
     * are left. The left-most leaf is now the next position.
     * 
     * @param position position of iterator
     * @return the next position after <code>position</code>.
     */
    private final TreeNode gotoSisterAndDiveIntoTree(TreeNode position) {
	
	if(position == null)
	    return null;
	
	// do right child
	TreeNode sibling = null;
	TreeNode parent_node = position.parent;
	// Precondition: position has a parent and a present sibling to its right. The loop skips null
	// slots, and the non-null last entry guarantees it stops.
	int i = parent_node.children.indexOf(position) + 1;
	for(sibling = (TreeNode)parent_node.children.get(i++); 
	    sibling == null; 
	    sibling = (TreeNode)parent_node.children.get(i++));
	// now we are at the right sibling
	// search for left-most external node
	TreeNode first_child;
	int child;
	// Descends through first non-null children to a leaf, which is the first node postorder visits
	// in that subtree.
	for(; !(sibling.children.isEmpty()); sibling = first_child) {
	    for(child = 0, first_child = (TreeNode)sibling.children.get(child++);
		first_child == null;
		first_child = (TreeNode)sibling.children.get(child++));
	    
	}
	return sibling;
    }

    /*
     * Returns the next element of this iterator.
     *
     */
    public Object next() {

	if(getNextPosition() == null)
	    throw new RuntimeException();
	else {
	    TreeNode parent = getNextPosition().parent;
	    // at least one sibling?
	    if(parent != null) {
		TreeNode sib_node = getNextPosition();
		int index = parent.children.indexOf(sib_node);
		// sibling to the right?
		if(parent.children.size() - 1 > index) {
		    // A right sibling's leftmost leaf comes next; otherwise the parent follows, since
		    // postorder visits a node after its last child.
		    setNextPosition(gotoSisterAndDiveIntoTree(getNextPosition()));
		    // setNextPosition made the visited node current, so get() returns it.
		    return get();
		}
		// no sibling anymore
		else {
		    setNextPosition(getNextPosition().parent);
		    return get();
		}
	    }
	    // no sibling at all
	    else {
		Object result = getNextPosition().element;
		// A node without a parent is the root, and postorder visits it last.
		setNextPosition(null);
		return result;
	    }
	}
    }

    /**
     * @param tree the iterator is based on
     * @param root the iterator accesses
     */
    public PostorderTreeIterator(AbstractTree tree, TreeNode root) {	

	super(tree, root);

        
	// left-most external child
	Object left = null;
	// Requires a non-null root. This second shift leaves the root as the current position before
	// the first next(), and the leftmost leaf as the next one.
	TreeNode parent_node = root;
	TreeNode first_child;
	int child;
	for(; !(parent_node.children.isEmpty()); parent_node = first_child) {
	    for(child = 0, first_child = (TreeNode)parent_node.children.get(child++);
		first_child == null;
		first_child = (TreeNode)parent_node.children.get(child++));
	}
	setNextPosition(parent_node);
    }
}
