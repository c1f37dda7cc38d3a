package dkfz.collections.graph;

import java.util.Collection;
import java.util.EventObject;

/**
 * There are no setters, so an event keeps its source, kind of change and content unchanged once
 * built.
 */
public class GraphEvent extends EventObject {

    /**
     * <code>id</code> specifier for event denoting the addition of a 
     * <code>Vertex</code> to the <code>Graph</code>.
     * The associated <code>Vertex</code> can be determined via method
     * <code>getVertex()</code>.
     */
    public static final int VERTEX_ADDED    = 1;
    
    /**
     * <code>id</code> specifier for event denoting the removal of a 
     * <code>Vertex</code> from the <code>Graph</code>.
     * The associated <code>Vertex</code> can be determined via method
     * <code>getVertex()</code>.
     */
    public static final int VERTEX_REMOVED  = 2;
    
    /**
     * <code>id</code> specifier for event denoting the addition of an 
     * <code>Edge</code> to the <code>Graph</code>.
     * The associated <code>Edge</code> can be determined via method
     * <code>getEdge()</code>.
     */
    public static final int EDGE_ADDED      = 4;
    
    /**
     * <code>id</code> specifier for event denoting the removal of an 
     * <code>Edge</code> from the <code>Graph</code>.
     * The associated <code>Edge</code> can be determined via method
     * <code>getEdge()</code>.
     */
    public static final int EDGE_REMOVED    = 8;
    
    /**
     * <code>id</code> specifier for event denoting the addition of multiple 
     * <code>Graph</code> objects (Edges/Vertices) to the <code>Graph</code>.
     * One cannot expect that each collection element is either a Vertex
     * or an Edge exclusively. The associated <code>Objects</code> can be
     * determined via method <code>getObjects()</code>.
     */
    public static final int MULTI_ADD       = 16;
    
    /**
     * <code>id</code> specifier for event denoting the removal of multiple 
     * <code>Graph</code> objects (Edges/Vertices) from the <code>Graph</code>.
     * One cannot expect that each collection element is either a Vertex
     * or an Edge exclusively. The associated <code>Objects</code> can be
     * determined via method <code>getObjects()</code>.
     */
    public static final int MULTI_REMOVE    = 32;

    /**
     * Action passed to the constructor of a <code>GraphEvent</code>. It is
     * combined with the type of the content object (<code>Vertex</code>,
     * <code>Edge</code> or <code>Collection</code>) to form the
     * <code>id</code> of the event.
     * <br>
     * Possible values are<br>
     * <code>GraphEvent.ACTION_ADD</code> or<br>
     * <code>GraphEvent.ACTION_REMOVE</code>.
     */
    public static final int ACTION_ADD      = 1;
    
    /**
     * @see #ACTION_ADD
     */
    public static final int ACTION_REMOVE   = 2;
    
    
    /**
     * Exactly one of these three is non-null after construction, and id says which.
     */
    private Edge       e;
    private Vertex     v;
    private Collection c;
    private int        id;

    
    /**
     * Gets the id of this <code>GraphEvent</code>.
     * @return The id.
     */
    public int getID() {
        // The id is one of the six constants only when the action was ACTION_ADD or ACTION_REMOVE.
        return id;
    }
    
    /**
     * Gets the vertex of concern from this <code>GraphEvent</code>.
     * @return The vertex event is associated with. May be null if it's not
     *         a vertex-type event.
     */
    public Vertex getVertex() {
        return v;
    }
    
    /**
     * Gets the edge of concern from this <code>GraphEvent</code>.
     * @return The edge event is associated with. May be null if it's not
     *         an edge-type event.
     */
    public Edge getEdge() {
        return e;
    }
    
    /**
     * Gets the objects of concern from this <code>GraphEvent</code>. This
     * method also should be used when <code>MULTI_ADD</code> and
     * <code>MULTI_REMOVE</code> is set. In that case, it's necessary to check
     * each element of this collection for either being a Vertex or an Edge do
     * whatever it want to do then with this information.
     * @return The collection of objects the event is associated with. May be
     *         null.
     */
    public Collection getObjects() {
        return c;
    }
    
    public String toString() {
        String s = new StringBuffer("GraphEvent ").append(super.toString())
                                                      .append(" with action ")
                                                      .toString();
        // The default branch covers ids built from actions other than ACTION_ADD or ACTION_REMOVE.
        switch(id) {
            case VERTEX_ADDED: s += "VERTEX_ADDED"; break;
            case VERTEX_REMOVED: s += "VERTEX_REMOVED"; break;
            case EDGE_ADDED: s += "EDGE_ADDED"; break;
            case EDGE_REMOVED: s += "EDGE_REMOVED"; break;
            case MULTI_ADD: s += "MULTI_ADD"; break;
            case MULTI_REMOVE: s += "MULTI_REMOVE"; break;
            default:
                s = new StringBuffer().append(s)
                                         .append("illegal action value of ")
                                         .append(id)
                                         .toString();
        }
        // The constructor only ever sets one of v, e and c, so the first non-null one describes
        // the content.
        if (v != null) {
            s = new StringBuffer().append(s)
                                     .append(" and vertex ")
                                     .append(v)
                                     .toString();
        } else if (e != null) {
            s = new StringBuffer().append(s)
                                     .append(" and edge ")
                                     .append(e)
                                     .toString();
        } else if (c != null) {
            s = new StringBuffer().append(s)
                                     .append(" and edge ")
                                     .append(c)
                                     .toString();
        }
        return s;
    }
    
    /**
     * Constructs a GraphEvent. The <code>id</code> of the event is derived
     * from <code>action</code> and the type of <code>o_content</code>.
     * @param o The source of the event. In most cases that will be the
     *          <code>Graph object</code>.
     * @param action Either <code>ACTION_ADD</code> or <code>ACTION_REMOVE</code>.
     * @param o_content object to store within this event. Must be either
     *                instance of <code>Vertex</code>, <code>Edge</code> or
     *                <code>Collection</code>. In the latter case, there is
     *                no check for types, so one should invoke
     *                <code>getObjects()</code> manually to extract the
     *                contents.
     */
    public GraphEvent(Object o, int action, Object o_content){
        // EventObject rejects a null source with IllegalArgumentException.
        super(o);
        // Collection is tested first, so content that is both a Collection and a Vertex or Edge
        // becomes a multi event.
        if (o_content instanceof Collection) {
            // The ids are powers of two, arranged so that base times action gives the right
            // constant: EDGE_ADDED 4 times ACTION_REMOVE 2 is 8, EDGE_REMOVED. Any other action,
            // for example 3 with a vertex, yields an id that no constant matches.
            id = MULTI_ADD*action;
            c = (Collection)o_content;
        } else if (o_content instanceof Vertex) {
            id = VERTEX_ADDED*action;
            this.v = (Vertex)o_content;
        } else if (o_content instanceof Edge) {
            id = EDGE_ADDED*action;
            this.e = (Edge)o_content;
        } else {
            // A null content fails on toString with a NullPointerException before this message is
            // built.
            throw new IllegalArgumentException(new StringBuffer("Object (")
                                               .append(o_content.toString())
                                               .append(") is of wrong class: ")
                                               .append(o_content.getClass()
                                                                .getName())
                                               .toString());
        }
    }
}
