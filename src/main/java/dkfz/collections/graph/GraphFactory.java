package dkfz.collections.graph;

import java.util.Collection;

/**
 * Interface describing methods for classes that construct objects pertaining to
 * a certain <code>Graph</code> implementation. The purpose of this interface
 * is to enable the user to switch between implementations without having to
 * change his code.<br>
 * It's not a good idea to mix objects from different graph implementations,
 * but there's no strict enforcement that only objects of the same
 * implementation are used.
 * The benefit here is that the user doesn't have to worry about what the
 * concrete implementation is, though one must take care that objects of
 * different graph implementations are properly treated.
 * @see dkfz.collections.graph.DefaultGraphFactory
 */
public interface GraphFactory {
    
    /**
     * Creates an empty <code>Vertex</code>.
     * This method is meant to be the central relay for objects that relate to
     * a certain Graph implementation. This way the user of this kind of method
     * does not need to concern himself with which implementation applies at the
     * current running time.
     * @return A new <code>Vertex</code> within this <code>Graph</code> implementation
     */
    Vertex createVertex();

    /**
     * Creates a <code>Vertex</code> carrying a user object.
     * @see #createVertex()
     * @return A new <code>Vertex</code> within this <code>Graph</code>
     * implementation that has <code>o</code> as the user object
     */
    Vertex createVertex(Object o);
    
    /**
     * Creates an empty <code>Edge</code>.
     * From and to vertex of this edge have to be given in order to construct
     * it.
     * @see #createVertex()
     * @param vFrom <code>Vertex</code> this edge comes from
     * @param vTo <code>Vertex</code> this edge points to
     * @return A new <code>Edge</code> within this <code>Graph</code>
     * implementation
     */
    Edge createEdge(Vertex vFrom, Vertex vTo);
    
    /**
     * Creates an <code>Edge</code> carrying a user object.
     * From and to vertex of this edge have to be given in order to construct
     * it.
     * @see #createEdge(Vertex,Vertex)
     * @param vFrom <code>Vertex</code> this edge comes from
     * @param vTo <code>Vertex</code> this edge points to
     * @param o User object
     * @return A new <code>Edge</code> within this <code>Graph</code>
     * implementation that has <code>o</code> as the user object
     */
    Edge createEdge(Vertex vFrom, Vertex vTo, Object o);
    
    /**
     * Creates an empty <code>Graph</code>.
     * @see #createVertex()
     * @return A new <code>Graph</code> within this <code>Graph</code> implementation
     */
    Graph createGraph();
    
    /**
     * Method to create a new <code>Graph</code> including some predefined
     * vertices and edges.
     * Note that this may take a while when collections are large. Also depending
     * on the GraphFactory instance the edges and vertices may or may not
     * explicitely refer to the input collections.
     * @see #createGraph()
     * @param coVertices Some vertices this Graph is to be constructed with.
     * @param coEdges Some edges this Graph is to be constructed with.
     * @return A new <code>Graph</code> within this <code>Graph</code> implementation
     */
    Graph createGraph(Collection coVertices, Collection coEdges);
    
}
