package dkfz.collections.graph.action;

import dkfz.collections.graph.TreeGraph;
import dkfz.collections.graph.view.DelegateShape;
import dkfz.collections.graph.view.GraphLayouter;
import dkfz.collections.graph.view.ViewVertex;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Flip direction of tree that starts with current Vertex.
 *
 */
public class FlipChildren extends ViewObjectAction {
	private final static ResourceBundle resources=
		ResourceBundle.getBundle(FlipChildren.class.getName());
    private GraphLayouter gl;

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae) {
	    // Only a TreeGraph model can be flipped; for any other model nothing changes and no layout
	    // runs.
	    if (!(this.getParent().getModel() instanceof TreeGraph)) return;
	    ((TreeGraph)this.getParent().getModel()).flip(((ViewVertex)this.getView()).getVertex());
	    // Runs the layout again so the shapes show the new direction.
	    this.gl.layout(this.getParent());
	}

	/**
	 * Construct Action to flip direction of Tree starting at given Shape.
	 * @param sd The Shape that contains the Vertex to flip
	 * @param gl The layouter used after flipping
	 */
	public FlipChildren(DelegateShape sd,GraphLayouter gl) {
		super(sd,resources.getString("menu.flip"));
		this.gl=gl;
		// Enabled only for vertex shapes, since actionPerformed casts the view to ViewVertex.
		this.setEnabled(sd instanceof ViewVertex);
	}

}
