/*
 * Gives the visual-properties controller tree behaviour: TreeLayouter is the default layouter. For
 * a node shape, the popup also gets a check box to hide its subtree and an action to flip its
 * children. For edge shapes, the plain ObjectPopup is returned. Each call to getDefaultLayouter
 * builds a new TreeLayouter, so both actions receive separate instances.
 */
package dkfz.collections.graph.view;

import dkfz.collections.graph.action.FlipChildren;
import dkfz.collections.graph.action.HideSubtree;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/**
 * Controller for tree graphics. Adds menu actions for hiding the subtree
 * of a node and for flipping its children.
 */
public class TreeController extends VisualPropsController {

    Set hidden_children;
    protected Set counted_children;

    protected GraphLayouter getDefaultLayouter() {
	return new TreeLayouter();
    }

    protected JPopupMenu createObjectMenu(DelegateShape sh, ViewGraph vg) {
	JPopupMenu jp = new ObjectPopup(sh, vg);
	if (sh instanceof ViewEdge) {
	    return jp;
	}
	else {
	    JCheckBoxMenuItem jcb = new JCheckBoxMenuItem(new HideSubtree(sh, getDefaultLayouter()));
	    jp.add(jcb);
	    jp.add(new FlipChildren(sh, getDefaultLayouter()));
	    return jp;
	}
    }

    /**
     * Both sets start empty and are created after the superclass constructor has finished.
     */
    private final void init() {
	hidden_children = new HashSet();
	counted_children = new HashSet();
    }

    public TreeController(ViewGraph vg, Class[] node_props, String[] node_labels, Class[] edge_props, String[] edge_labels) {
	super(vg, node_props, node_labels, edge_props, edge_labels);
	init();
    }
}
