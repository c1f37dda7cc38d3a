package dkfz.collections.graph;

import java.util.Collection;

/**
 * Graph interface to define the methods that a graph needs to support.
 */
public interface Graph {

    /**
     * Adds an <code>Edge</code> to this <code>Graph</code>. There is no strict
     * definition of what that means, though one may guess, that if the
     * vertices of that edge are not yet part of this graph they ought to be
     * added, too.
     * @param e Input <code>Edge</code>
     * @return <code>true</code> if edge was added, <code>false</code> otherwise
     *         (this e.g. may stand for add attempts of <code>Edges</code>
     *         whose end or start <code>Vertices</code> have an identical but
     *         not equals counterpart within the graph).
     */
    boolean add(Edge e);
    
    /**
     * Adds a <code>Vertex</code> to this <code>Graph</code>.
     * @see add(Edge)
     * @param v Input <code>Vertex</code>
     * @return <code>true</code> if vertex was added, <code>false</code>
     *         otherwise.
     */
    boolean add(Vertex v);
    
    /**
     * Removes an <code>Edge</code> from the <code>Graph</code>.
     * The <code>Vertex</code> version of this method below ought to remove
     * all <code>Edges</code> that are attached to it as well.
     * @param e Input <code>Edge</code>
     * @return <code>true</code> if edge was part of this graph and thus has
     *         been removed, <code>false</code> otherwise.
     */
    boolean remove(Edge e);
    
    /**
     * Removes an <code>Vertex</code> from the <code>Graph</code>.
     * @see remove(Edge)
     * @param v Input <code>Vertex</code>
     * @return <code>true</code> if vertex was part of this graph and thus has
     *         been removed, <code>false</code> otherwise.
     */
    boolean remove(Vertex v);
    
    /**
     * Returns a <code>Collection</code> (a <code>Set</code> strictly speaking,
     * though that is not necessarily so) of <code>Vertices</code> in this
     * <code>Graph</code>. The number of elements in this
     * <code>Collection</code> may be <code>0</code>.
     * @return Set of Vertices in this <code>Graph</code>
     */
    Collection getVertices();
    
    /**
     * Returns a <code>Collection</code> (a <code>Set</code> strictly speaking,
     * though that is not necessarily so) of <code>Edges</code> in this
     * <code>Graph</code>. The number of elements in this
     * <code>Collection</code> may be <code>0</code>.
     * @return Set of Edges in this <code>Graph</code>
     */
    Collection getEdges();
    
    /**
     * This method returns a <code>Collection</code> of <code>Edges</code>
     * that directly go <i>to</i> a certain <code>Vertex</code> within this
     * <code>Graph</code> (<i>to</i> meaning that the <code>Edges</code> from
     * vertices point to the input <code>Vertex</code> (not to the
     * <code>Vertices</code>!)
     * @param v Vertex of interest
     * @return <code>Set</code> of <code>Edges</code> pointing to vertex v
     */
    Collection getToEdges(Vertex v);
    
    /**
     * This method returns a <code>Collection</code> of <code>Edges</code>
     * that directly go <i>from</i> a certain <code>Vertex</code> within this
     * <code>Graph</code> (<i>from</i> meaning that the <code>Edges</code>
     * start from the input <code>Vertex</code> and point to some other vertex)
     * @param v Vertex of interest
     * @return <code>Set</code> of <code>Edges</code> pointing away from vertex
               <code>v</code>.
     */
    Collection getFromEdges(Vertex v);

    /**
     * This method is basically a unification between <code>getFromEdges()</code>
     * and <code>getToEdges()</code>. It ought to return the directed sum of
     * these Collections.
     * It may return duplicates.
     * @param v Vertex of interest
     * @return <code>Set</code> of <code>Edges</code> <i>directly</i> adjacent
     * to vertex <code>v</code>.
     */
    Collection getAdjacentEdges(Vertex v);

    /**
     * This method returns the <code>GraphFactory</code> of this
     * <code>Graph</code> which can be used for instance to make a copy of this
     * graph.
     * @return <code>GraphFactory</code> of this object.
     */
    GraphFactory getGraphFactory();

    /**
     * This method adds a <code>GraphListener</code> to this
     * <code>Graph</code>. If the object already was in the list nothing
     * happens.
     * @see dkfz.collections.graph.GraphListener
     * @param gl <code>GraphListener</code> to add.
     */
    void addGraphListener(GraphListener gl);
    
    /**
     * Removes a <code>GraphListener</code> from this <code>Graph</code>.
     * Throws nothing when it wasn't successfully removed for some reason.
     * @see dkfz.collections.graph.GraphListener
     * @param gl <code>GraphListener</code> to remove.
     */
    void removeGraphListener(GraphListener gl);
}
