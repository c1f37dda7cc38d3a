package dkfz.collections.graph.action;

import dkfz.collections.graph.view.ViewGraph;

import javax.swing.AbstractAction;

/**
 * Base for actions on a whole ViewGraph; the text becomes the action's caption.
 */
public abstract class ViewGraphAction extends AbstractAction {
	private ViewGraph view;



    /**Access method for variable <code>view</code>.
     */
	protected ViewGraph getView() {
	    return this.view;
	}

	/**
	 * Construct a captioned action for the given view.
	 */
	protected ViewGraphAction(ViewGraph view,String text) {
		super(text);
		this.view=view;
	}

}
