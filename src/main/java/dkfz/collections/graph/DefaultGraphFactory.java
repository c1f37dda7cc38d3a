/*
 * Produces the default VertexImpl, EdgeImpl and GraphImpl objects, so graphs built through it use
 * GraphImpl's list-and-set storage.
 */
package dkfz.collections.graph;

import java.util.Collection;
import java.util.HashSet;

public class DefaultGraphFactory implements GraphFactory {
	
    public Vertex createVertex() {
        return new VertexImpl();
    }
    
    public Vertex createVertex(Object o) {
        return new VertexImpl(o);
    }
    
    public Edge createEdge(Vertex vFrom, Vertex vTo) {
        return new EdgeImpl(vFrom,vTo);
    }
    
    public Edge createEdge(Vertex vFrom, Vertex vTo, Object o) {
        Edge e = new EdgeImpl(vFrom,vTo);
        e.setObject(o);
        return e;
    }
    
    public Graph createGraph() {
        return new GraphImpl();
    }

    public Graph createGraph(Collection coVertices, Collection coEdges) {
        // The HashSet copies drop duplicates, so two edges with equal ends but different user
        // objects keep only one, and the graph's order follows hash iteration.
        return new GraphImpl(new HashSet(coVertices),new HashSet(coEdges));
    }
}
