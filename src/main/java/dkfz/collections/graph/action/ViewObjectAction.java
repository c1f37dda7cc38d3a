package dkfz.collections.graph.action;

import dkfz.collections.graph.view.DelegateShape;
import dkfz.collections.graph.view.ViewGraph;

import javax.swing.AbstractAction;

public abstract class ViewObjectAction extends AbstractAction {
    private DelegateShape view;
	private ViewGraph parent;
	
	protected DelegateShape getView() {
		return this.view;
	}


    /**Access method for variable <code>parent</code>.
     */
	protected ViewGraph getParent() {
	    return this.parent;
	}

	/**
	 * Construct a captioned action for the given shape.
	 */
	protected ViewObjectAction(DelegateShape view,String text) {
		super(text);
		this.view=view;
		// The shape must not be null. Its ViewGraph is captured once, here, and kept for the
		// action's lifetime.
		this.parent=view.getViewGraph();
	}

}
