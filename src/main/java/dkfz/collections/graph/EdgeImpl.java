package dkfz.collections.graph;

/**
 * A very simple implementation of an edge within the graph. Don't be scared
 * to share this object within multiple graphs. Two edges are considered
 * equal if they have equal from and to vertices.
 */
public class EdgeImpl implements Edge {

    /**
     * User object of this edge.
     */
    private Object o;
    
    /**
     * Vertex that this edge points to.
     */
    private Vertex to;
    
    /**
     * Vertex that this edge comes from.
     */
    private Vertex from;


    public Vertex getToVertex() {
        return to;
    }

    public Vertex getFromVertex() {
        return from;
    }
    
    public void setObject(Object o) {
        this.o = o;
    }
    
    public Object getObject() {
        return o;
    }

    /**
     * Checks for equality. Two edges are equal if both their to vertices and
     * their from vertices are equal; the user object is not compared.
     * @return <code>true</code> if <code>o</code> is an <code>Edge</code>
     *         with equal to and from vertices.
     */
    public boolean equals(Object o) {
        // Any Edge implementation can compare equal. The user object is ignored, so two edges
        // between the same vertices count as one in a set.
        if ( !(o instanceof Edge) )  return false;
        Edge e = (Edge)o;
        boolean t = false;
        if (getToVertex().equals(e.getToVertex()) &&
            getFromVertex().equals(e.getFromVertex()))
            t = true;
        return t;
    }

    public int hashCode() {
        try {
            // << binds tighter than ^, so this is to ^ (from << 1). The shift makes a->b and b->a
            // hash differently; for example, to 3 and from 5 give 3 ^ 10 = 9.
            return this.getToVertex().hashCode() ^
                   this.getFromVertex().hashCode()<<1;
        } catch (NullPointerException e) {
            if ((this.getToVertex() == null) && (this.getFromVertex() == null))
                return 0;
            else if (this.getToVertex() == null)
                return this.getFromVertex().hashCode();
            else
                return this.getToVertex().hashCode();
        }
    }
    
    /**
     * Debug purpose String representation.
     */
    public String toString() {
        return new StringBuffer("[").append(getFromVertex())
                                    .append(" -> ")
                                    .append(getToVertex())
                                    .append(']')
                                    .toString();
    }

    public EdgeImpl(Vertex vFrom, Vertex vTo) {
        // Null ends are rejected here, so equals and hashCode can call the vertices directly.
        if (vTo == null)
            throw new NullPointerException("to vertex may not be null");
        if (vFrom == null)
            throw new NullPointerException("from vertex may not be null");
        o = null;
        to = vTo;
        from = vFrom;
    }
}
