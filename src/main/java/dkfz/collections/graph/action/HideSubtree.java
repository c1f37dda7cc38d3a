package dkfz.collections.graph.action;

import dkfz.collections.graph.Edge;
import dkfz.collections.graph.Vertex;
import dkfz.collections.graph.view.DelegateShape;
import dkfz.collections.graph.view.GraphLayouter;
import dkfz.collections.graph.view.ViewVertex;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Toggle hiding of subtree starting at Menu item origin.
 *
 */
public class HideSubtree extends ViewObjectAction {
	private final static ResourceBundle resources=
		ResourceBundle.getBundle(HideSubtree.class.getName());
    /**The views whose children are currently hidden.
     */
	private Set hidden_children;


    private GraphLayouter gl;

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae) {
	    ViewVertex vv=(ViewVertex) this.getView();
		// A missing property means the children are currently shown.
		Boolean b = (Boolean) this.getView().getProperties().get("children.hidden");
	    boolean hidden=b==null?false:b;
		// Toggles: the current hidden state is used as the new visibility, so hidden children
		// become visible and shown ones are hidden.
		recurse(vv,hidden,new HashSet());
	    // The flag and the set change only after the recursion, so the recursion reads the old
	    // state.
	    if (hidden) {
	        this.hidden_children.remove(this.getView());
	        this.getView().getProperties().remove("children.hidden");
	    } else {
	        this.hidden_children.add(this.getView());
	        this.getView().getProperties().put("children.hidden",Boolean.TRUE);
	    }
	    System.out.println("About to layout");
	    this.gl.layout(this.getParent());
	    System.out.println("finished layout");
	}

	/**
	 * Recursively sets View.visible property
	 * @param cv The vertex to trace
	 * @param visible The value of the <code>visible</code>-property
	 * @param seen The vertices already traced
	 */
	private final void recurse(ViewVertex cv,boolean visible,Set seen) {
	    System.out.println("hiding "+cv.getVertex().getObject()+!visible);
	    seen.add(cv.getVertex());
	    // Follows outgoing edges only, hiding or showing each edge and its target vertex, then
	    // descends from that target. A target traced before, as on a cycle, is left as it is, and
	    // showing does not descend below a target whose own children are hidden.
	    Collection s = this.getParent().getModel().getFromEdges(cv.getVertex());
	    for (Iterator it = s.iterator();it.hasNext();) {
	        Edge e=(Edge)it.next();
	        this.getParent().getView(e).setVisible(visible);
	        Vertex nv = e.getToVertex();
	        if (seen.contains(nv)) continue;
	        ViewVertex vv = (ViewVertex) this.getParent().getView(nv);
	        vv.setVisible(visible);
	        if (!visible || !Boolean.TRUE.equals(vv.getProperties().get("children.hidden")))
	            recurse(vv,visible,seen);
	    }
	}


    /**Initialize instance of Set, creates necessary variable.
     */
	private final void initHiddenChildren() {
	    this.hidden_children=new HashSet();
	}

    /**
	 * Construct Action to hide subtree starting at given ViewVertex.
	 * @param sd The ViewVertex that contains the root Vertex of the subtree
	 * @param gl The layouter used after hiding or showing
	 */
	public HideSubtree(DelegateShape sd,GraphLayouter gl) {
		super(sd,resources.getString("menu.hide"));
		this.initHiddenChildren();
		this.gl=gl;
		// Enabled only for vertex shapes, since actionPerformed casts the view to ViewVertex.
		this.setEnabled(sd instanceof ViewVertex);
	}

}
