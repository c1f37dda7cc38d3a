package dkfz.collections;

/**
 * A preorder iterator for trees.
 *
 * @see Tree
 *
 *
 */
public class PreorderTreeIterator extends GenericTreeIterator {

    /**
     * Returns <code>true</code> iff the traversal of this tree has not yet been finished.
     */
    public boolean hasNext() {
	
	boolean result = false;
	if(getNextPosition() != null)
	    result = true;
	return result;
    }
    
    /*
     * Returns the next element of this iterator.
     *
     */
    public Object next() {

	// Are we at an definite end?
	if(getNextPosition() == null)
	    throw new RuntimeException("Iterator has no next.");
	else {
	    // Are we at an internal tree node?
	    if(!getNextPosition().children.isEmpty()) {
		// What is the next internal or external node?
		int i = 0;
		TreeNode child;
		// Skips null slots; the non-null last entry ensures a child is found.
		for(child = (TreeNode)getNextPosition().children.get(i++);
		    child == null;
		    child = (TreeNode)getNextPosition().children.get(i++));
		setNextPosition(child);
		return get();
	    } 
	    // We are at an external node
	    else { 
		// Where can we go? A parent node or a sibling
		// Check for a sibling...
		// A leaf is followed by its next present right sibling, or else by the nearest right
		// sibling of an ancestor.
		if(getNextPosition().parent != null) {
		    TreeNode old_root = getNextPosition();
		    TreeNode parent = getNextPosition().parent;
		    int index = parent.children.indexOf(old_root);
		    // sibling to the right?
		    if(parent.children.size() - 1 > index) {
			int j = index + 1;
			TreeNode sibling;
			for(sibling = (TreeNode)parent.children.get(j++);
			    sibling == null;
			    sibling = (TreeNode)parent.children.get(j++));
			setNextPosition(sibling);
			return get();
		    } 
		    // Are there parents that have sibling nodes?
		    else {
			int nsib;
			do {
			    if(parent.parent == null) {
				// The climb reached the root without a further sibling, so the traversal ends.
				// get() still returns the node just visited.
				setNextPosition(null);
				return get();
			    }
			    old_root = parent;
			    parent = parent.parent;
			    nsib = parent.children.indexOf(old_root);
			} while(parent.children.size() - 1 <= nsib);
			int j = nsib + 1;
			TreeNode sibling;
			for(sibling = (TreeNode)parent.children.get(j++);
			    sibling == null;
			    sibling = (TreeNode)parent.children.get(j++));
			setNextPosition(sibling);
			return get();
		    }
		}
		// No sibling at all! You're the child only :-)
		else {
		    // A single-node tree: its root is visited once and the traversal ends.
		    setNextPosition(null);
		    return get();
		}
	    }
	}
    }

    /**
     * @param tree the iterator is based on
     * @param root the iterator accesses
     */
    public PreorderTreeIterator(AbstractTree tree, TreeNode root) {

	super(tree, root);
    }
}
