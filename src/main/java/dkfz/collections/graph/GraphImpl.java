/*
 * Stores a directed graph twice over: linked lists keep edges and vertices in insertion order for
 * the getters, while hash sets answer membership quickly, and the mutators update both so they
 * hold the same elements. Adding an edge first adds any missing end vertices, and each change is
 * reported to registered GraphListeners through fireGraphChange, which notifies a snapshot of the
 * listener list. Adjacency queries scan the whole edge list, so they cost time proportional to the
 * number of edges.
 */
package dkfz.collections.graph;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Default <code>Graph</code> implementation. Edges and vertices are kept in
 * lists for ordering and in sets for fast membership checks.
 */
public class GraphImpl implements Graph {

    /**
     * edges and vertices keep insertion order for getEdges and getVertices; edgeset and vertexset
     * mirror them for fast contains, and a subclass changing one must change its partner.
     */
    protected List edges;
    protected List vertices;
    protected Set edgeset;
    protected Set vertexset;
    /**
     * Guarded by synchronizing on itself; the graph's own lists and sets have no such lock.
     */
    private Collection listeners;
    protected GraphFactory factory;

    
    
    public boolean add(Edge e) {
        // With EdgeImpl, equality is by end vertices, so an edge with the same ends as a stored
        // one is refused even if its user object differs.
        if (edgeset.contains(e)) return false;
        Set aSet = new HashSet();
        if (!vertexset.contains(e.getFromVertex())) {
            add(e.getFromVertex());
            aSet.add(e.getFromVertex());
        }
        if (!vertexset.contains(e.getToVertex())) {
            add(e.getToVertex());
            aSet.add(e.getToVertex());
        }
        edges.add(e);
        edgeset.add(e);
        aSet.add(e);
        // aSet holds the edge plus each newly added end, each of which add(Vertex) already
        // announced with its own event. Example: both ends new gives size 3 and a MULTI_ADD event
        // after two VERTEX_ADDED events; both ends present gives size 1 and a single EDGE_ADDED
        // event.
        if (aSet.size() > 1) {
            fireGraphChange(new GraphEvent(this,GraphEvent.ACTION_ADD, aSet));
        } else {
            fireGraphChange(new GraphEvent(this,GraphEvent.ACTION_ADD, e));
        }
        return true;
    }
    
    public boolean add(Vertex v) {
        boolean wasAdded = !vertexset.contains(v);
        if (wasAdded) {
            vertices.add(v);
            vertexset.add(v);
            fireGraphChange(new GraphEvent(this,GraphEvent.ACTION_ADD, v));
        }
        return wasAdded;
    }
    
    public boolean remove(Edge e) {
        boolean retval = edgeset.remove(e);
        // The list is touched only after the set confirmed membership, keeping the two in step;
        // List.remove drops the first equal element.
        if (retval) edges.remove(e);
        if (retval) fireGraphChange(new GraphEvent(this,
                                                   GraphEvent.ACTION_REMOVE,
                                                   e));
        return retval;
    }
    
    public boolean remove(Vertex v) {
        if (!vertexset.contains(v)) return false;
        // The edges come from a fresh list built by getAdjacentEdges, so removing them from edges
        // inside the loop does not disturb this iteration.
        Iterator i = getAdjacentEdges(v).iterator();
        Set aSet = new HashSet();
        while(i.hasNext()) {
            Edge e = (Edge)i.next();
            edges.remove(e);
            edgeset.remove(e);
            aSet.add(e);
        }
        vertices.remove(v);
        vertexset.remove(v);
        aSet.add(v);
        // Example: a vertex with two adjacent edges gives aSet size 3 and one MULTI_REMOVE event;
        // an isolated vertex gives size 1 and a VERTEX_REMOVED event.
        if (aSet.size() > 1) {
            fireGraphChange(new GraphEvent(this,GraphEvent.ACTION_REMOVE, aSet));
        } else {
            fireGraphChange(new GraphEvent(this,GraphEvent.ACTION_REMOVE, v));
        }
        return true;
    }
    
    public Collection getVertices() {
        // Read-only views, not copies: they reflect later changes, and iterating one while the
        // graph is modified can fail with ConcurrentModificationException.
        return Collections.unmodifiableList(vertices);
    }
    
    public Collection getEdges() {
        return Collections.unmodifiableList(edges);
    }

    public Collection getToEdges(Vertex v) {
        Iterator i = edges.iterator();
        Set set = new HashSet();
        Edge e = null;
        while (i.hasNext()) {
            e = (Edge)i.next();
            if (e.getToVertex().equals(v))
                set.add(e);
        }
        return set;
    }
    
    public Collection getFromEdges(Vertex v) {
        Iterator i = edges.iterator();
        Set set = new HashSet();
        Edge e = null;
        while (i.hasNext()) {
            e = (Edge)i.next();
            if (e.getFromVertex().equals(v))
                set.add(e);
        }
        return set;
    }
    
    /**
     * A self-loop edge satisfies both tests but is added only once, since the or is evaluated once
     * per edge.
     */
    public Collection getAdjacentEdges(Vertex v) {
        Collection adjacent = new LinkedList();
        Iterator i = edges.iterator();
        Edge e = null;
        while (i.hasNext()) {
            e = (Edge)i.next();
            if (e.getToVertex().equals(v) || e.getFromVertex().equals(v))
                adjacent.add(e);
        }
        return adjacent;
    }
    
    public GraphFactory getGraphFactory() {
        return factory;
    }
    
    public void addGraphListener(GraphListener gl) {
        // Duplicates are skipped so that a listener is not notified twice for one change. The
        // lock is the one fireGraphChange takes for its copy.
        synchronized(listeners) {
            if (!listeners.contains(gl)) listeners.add(gl);
        }
    }
    
    public void removeGraphListener(GraphListener gl) {
        synchronized(listeners) {
            listeners.remove(gl);
        }
    }
    
    protected void fireGraphChange(GraphEvent ge) {
        // notify a snapshot of the listeners outside the lock
        Collection copy;
        synchronized(listeners) {
            // Copying under the lock lets a listener add or remove listeners from graphChanged
            // without disturbing this loop; such changes take effect from the next event.
            copy = new LinkedList(listeners);
        }
        Iterator i = copy.iterator();
        while(i.hasNext()) {
            GraphListener gl = (GraphListener) i.next();
            Logger.global.fine(new StringBuffer("Firing GraphEvent to listener ")
                              .append(gl)
                              .toString());
            gl.graphChanged(ge);
        }
    }
    
    private final void initFields() {
        edges = new LinkedList();
        vertices = new LinkedList();
        edgeset = new HashSet();
        vertexset = new HashSet();
        listeners = new LinkedList();
    }

    public GraphImpl() {
        this(new DefaultGraphFactory());
    }
    
    protected GraphImpl(GraphFactory factory) {
        initFields();
        this.factory = factory;
    }
    
    public GraphImpl(Collection vertices, Collection edges) {
        // Each edge's ends are checked with the caller's collection's contains, and edges are
        // stored before vertices without firing events, since no listener can be registered yet.
        this();
        Edge e;
        for (Iterator i = edges.iterator(); i.hasNext(); ) {
            e = (Edge)i.next();
            Logger.global.finest(new StringBuffer().append(vertices).toString());
            if (!vertices.contains(e.getToVertex()))
                throw new IllegalArgumentException(new StringBuffer()
                                                   .append("Vertices do not ")
                                                   .append("contain vertex ")
                                                   .append(e.getToVertex())
                                                   .append(" which is adjacent to ")
                                                   .append(e)
                                                   .append(" (to vertex).")
                                                   .toString());
            if (!vertices.contains(e.getFromVertex()))
                throw new IllegalArgumentException(new StringBuffer()
                                                   .append("Vertices do not ")
                                                   .append("contain vertex ")
                                                   .append(e.getFromVertex())
                                                   .append(" which is adjacent to ")
                                                   .append(e)
                                                   .append(" (from vertex).")
                                                   .toString());
            this.edges.add(e);
            this.edgeset.add(e);
        }
        Vertex v;
        for (Iterator i = vertices.iterator(); i.hasNext(); ) {
            v = (Vertex)i.next();
            this.vertices.add(v);
            this.vertexset.add(v);
        }
    }

    /**
     * Creates a new <code>GraphImpl</code> from a collection of edges.
     * Construction goes by adding all edges from <code>edges</code> to the new
     * graph.
     * @see GraphImpl()
     * @param edges Edges to add to the new graph.
     */
    public GraphImpl(Collection edges) {
        // Vertices come from the edges' ends via add.
        this();
        Edge e;
        for (Iterator i = edges.iterator(); i.hasNext(); ) {
            e = (Edge)i.next();
            // Duplicate edges are skipped by add, and vertex order follows first appearance, from
            // end before to end.
            this.add(e);
        }
    }
}
