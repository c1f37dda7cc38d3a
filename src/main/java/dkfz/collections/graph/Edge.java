package dkfz.collections.graph;

/**
 * A simple interface for an edge within a graph.
 * It is directional and given two vertices, such an edge may be given a
 * certain user object.
 * To construct different types of edges, a GraphFactory should be used. This
 * allows for implementation changes.
 * @see dkfz.collections.graph.Graph
 * @see dkfz.collections.graph.GraphFactory
 */
public interface Edge {
    
    /**
     * Get the <code>Vertex</code> that this edge points to, i.e. if this
     * edge has vA as its from vertex and vB as its to vertex, getToVertex()
     * will return the vB.
     * @return vB
     */
    Vertex getToVertex();

    /**
     * Get the <code>Vertex</code> that this edge comes from, i.e. if this
     * edge has vA as its from vertex and vB as its to vertex, getFromVertex()
     * will return the vA.
     * @return vA
     */
    Vertex getFromVertex();
    
    /**
     * Sets the user object of this edge.
     * @param o User object.
     */
    void setObject(Object o);
    
    /**
     * Gets the user object of this edge.
     * @return User object.
     */
    Object getObject();
    
}
