package dkfz.collections.graph;

import dkfz.util.ArgsParser;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** A Panel-based view of a graph's structure. This presents the
 * information about the graph by concentrating on each vertex
 * individually.
 * First of all, a list of the vertices is available for selection.
 * Selection of a vertex in that list will show its in-going and
 * out-going edges, also the actual out-going and in-coming vertices in the 6 tabs
 * beside the base list.
 *
 */
public class VertexView extends JPanel implements GraphListener {
    /**Enumeration of the directions we want to see.
     */
    private final static int TO=0,FROM=1,VERTEX=0,EDGE=3,ALL=2,TAB_COUNT=6;
    /**Titles of the tabs, indexed by direction plus kind.
     */
    private final static String[] PANE_NAMES={"To Vertices","From Vertices",
        "All Vertices","To Edges","From Edges","All Edges"};
    /**The base panel. All given vertices are shown here.
     */
    private GraphCard vertexCard;

    /**The other panel. Depending on the selection in vertexCard, specific info will be shown on these.
     */
    private GraphCard[] tabCards;
    
    /**The graph we are working on.
     */
    private Graph graph;

    public void setGraph(Graph graph) {
        this.graph=graph;
        // The graph must not be null; it is dereferenced here and again by the selection listener.
        Logger.global.finest("\nGraph contains vertices: "+ 
        		this.graph.getVertices().size()+'\n'+
        		this.graph.getVertices());
        this.vertexCard.clear();
        this.vertexCard.addAll(graph.getVertices());
        // Counts down from TAB_COUNT-1 to 0 and clears every tab, so edges and neighbours from the
        // previous graph do not stay visible.
        for (int i=TAB_COUNT;i-->0;) {
            this.tabCards[i].clear();
        }
        // Before the panel is placed in a window there is no ancestor, and packing is skipped.
        Window w=(Window)SwingUtilities.getAncestorOfClass(Window.class, this);
        if (w!=null) w.pack();
    }

    public Graph getGraph() {
        return this.graph;
    }
    /* (non-Javadoc)
     * @see dkfz.collections.graph.GraphListener#graphChanged(dkfz.collections.graph.GraphEvent)
     */
    public void graphChanged(GraphEvent ge) {
    }
    
    
    public Object getCurrent() {
    		return current;
    }
    
    /**The currently selected item.
     */
    private Object current;
    
    public static void main(String[] args) throws Exception {
    	ArgsParser ap=new ArgsParser("VertexView");
    	ap.addString(java.lang.Object.class.getName(), "-v", "class for vertex objects");
    	ap.addString(java.lang.Object.class.getName(), "-e", "class for edge objects");
    	ap.addString("", "-f", "filename to load (.ver/.edg ending assumed)");
    	ap.parse(args);
    	JFrame jf=new JFrame("VertexView");
    	jf.addWindowListener(new WindowAdapter(){
    		public final void windowClosing(WindowEvent we) {
    			// Closing the window ends the whole JVM.
    			System.exit(0);
    		}
    	});
    	VertexView vv=new VertexView();
    	jf.getContentPane().add(vv);
    	GraphImpl gi=new GraphImpl();
    	// -f is a base name: "x" loads x.ver and x.edg. Vertex and edge classes are loaded by name
    	// and default to java.lang.Object.
    	GraphUtil.load(gi,ap.getString("-f")+".ver",ap.getString("-f")+".edg",
    			Class.forName(ap.getString("-v")),Class.forName(ap.getString("-e")));
    	vv.setGraph(gi);
    	jf.pack();
    	jf.show();
    }

	public VertexView() {
        super(new BorderLayout());
        this.vertexCard=new GraphCard();
        this.vertexCard.setAddEmptyStrings(true);
        this.vertexCard.getList().addListSelectionListener(new ListSelectionListener(){
            public final void valueChanged(ListSelectionEvent lse) {
                // Skips intermediate events while the selection is still changing; the tabs are
                // filled once, for the final choice.
                if (lse.getValueIsAdjusting()) return;
                // An emptied list, such as after clear, leaves the tabs and current as they were.
                if (((JList)lse.getSource()).isSelectionEmpty()) return;
                for (int i=TAB_COUNT;i-->0;) VertexView.this.tabCards[i].clear();
                // Any selected value that is not a Vertex leaves the tabs empty but still becomes
                // current.
                if (VertexView.this.vertexCard.getList().getSelectedValue() instanceof Vertex) {
                Vertex vx=(Vertex)VertexView.this.vertexCard.getList().getSelectedValue();
                Set fe=new HashSet(VertexView.this.graph.getFromEdges(vx));
                Set te=new HashSet(VertexView.this.graph.getToEdges(vx));
                VertexView.this.tabCards[FROM+EDGE].addAll(fe);
                VertexView.this.tabCards[TO+EDGE].addAll(te);
                // Index TAB_COUNT-1, that is 5, is the All Edges tab and receives both directions.
                VertexView.this.tabCards[TAB_COUNT-1].addAll(fe);
                VertexView.this.tabCards[TAB_COUNT-1].addAll(te);
                Set fv=new HashSet(fe.size());
                // An outgoing edge's target is a neighbour reached from this vertex; an incoming
                // edge's source is one reaching it.
                for (Iterator it=fe.iterator();it.hasNext();) fv.add(((Edge)it.next()).getToVertex());
                Set tv=new HashSet(fe.size());
                for (Iterator it=te.iterator();it.hasNext();) tv.add(((Edge)it.next()).getFromVertex());
                VertexView.this.tabCards[FROM+VERTEX].addAll(fv);
                VertexView.this.tabCards[TO+VERTEX].addAll(tv);
                VertexView.this.tabCards[ALL+VERTEX].addAll(fv);
                VertexView.this.tabCards[ALL+VERTEX].addAll(tv);
                }
                VertexView.this.current=VertexView.this.vertexCard.getList().getSelectedValue();
            }
        });
        JTabbedPane jtp=new JTabbedPane();
        // One card per tab, indexed by direction plus kind: To/From/All Vertices at 0 to 2,
        // To/From/All Edges at 3 to 5, matching PANE_NAMES.
        this.tabCards=new GraphCard[TAB_COUNT];
        for (int i=0;i<TAB_COUNT;i++) {
            this.tabCards[i]=new GraphCard();
            this.tabCards[i].setAddEmptyStrings(true);
            jtp.add(PANE_NAMES[i],this.tabCards[i]);
        }

        JSplitPane jsp=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        jsp.setLeftComponent(this.vertexCard);
        jsp.setRightComponent(jtp);
        
		this.add(jsp,BorderLayout.CENTER);
	}

}
