package dkfz.collections;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A tree node with a reference to its parent and its children.
 *
 */
public class TreeNode implements Serializable {

    /**
     * An element of the collection or Tree.
     */
    public Object element;          

    /**
     * The parent node.
     */
    public TreeNode parent;          

    /**
     * The children of this node.
     * {@link #setChild} guarantees that the last entry of the list
     * is not <code>null</code>.
     */
    public List children;
    
    /**
     * Sets child <code>index</code> to <code>node</code>, padding the child list
     * with <code>null</code> and removing trailing <code>null</code> entries.
     */
    public void setChild(int index, TreeNode node) {
	// Zero or negative when index is already inside the list. Example: size 1 and index 3 gives 3
	// padding nulls, so the list is [x, null, null, node].
	int resize = index + 1 - children.size();
	for(int i = 0; i < resize; children.add(null), i++);
	children.set(index, node);
	int last = children.size() - 1;
	// Keeps the rule that the last entry is never null. Setting the last slot to null can shrink
	// the list to empty, which makes the node external.
	while(last >= 0 && children.get(last) == null)
	    children.remove(last--);
    }
    
    /**
     * Creates a node with a new element and the parent node <code>parent</code>.
     */
    public TreeNode(Object element_p, TreeNode parent_p) {
	element = element_p;
	parent = parent_p;
        children = new ArrayList();
    }
    
    /**
     * Creates a deep copy of <code>node</code> without a parent.
     */
    public TreeNode(TreeNode node) {
	element = node.element;
	// No parent, so the copy can serve as a root. Elements are shared by reference; only the nodes
	// are new.
	parent = null;
	children = new ArrayList();
	Iterator i = node.children.iterator(); 
	for(Object o; i.hasNext();) {
	    o = i.next();
	    // Null slots are kept so that each child keeps its index.
	    if(o == null) 
		children.add(null);
	    else {
		TreeNode new_node = new TreeNode((TreeNode)o);
		children.add(new_node);
		// Children point to the copy, not to the original node.
		new_node.parent = this;
	    }
	}
    }
}
