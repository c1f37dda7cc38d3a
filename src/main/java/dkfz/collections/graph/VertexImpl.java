package dkfz.collections.graph;

/** An elementary implementation of the Vertex interface that
 * encapsulates a single Object.
 *
 */
public class VertexImpl implements Vertex {
    /**The object held by this vertex.
     */
    private Object o;

    /* (non-Javadoc)
     * @see dkfz.collections.graph.Vertex#setObject(java.lang.Object)
     */
    public void setObject(Object o) {
        this.o=o;
    }
    /* (non-Javadoc)
     * @see dkfz.collections.graph.Vertex#getObject()
     */
    public Object getObject() {
        return this.o;
    }
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Never returns null: a vertex holding no object prints as "null-Vertex" instead of
        // failing on toString.
        if (this.getObject()==null) return "null-Vertex";
        return this.getObject().toString();
    }
/**
 * Creates a <code>VertexImpl</code>  object.
 * @param o The object held by this vertex
 */
        public VertexImpl(Object o) {
        this.o=o;
    }
/**
 * Creates a <code>VertexImpl</code>  object.
 */
            public VertexImpl() {
        // Leaves the vertex empty; setObject can fill it later.
        this.o=null;
    }
}
