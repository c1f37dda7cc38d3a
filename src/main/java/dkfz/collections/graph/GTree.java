/*
 * Presents a tree as a Graph whose vertices remember their parent, so a vertex's incoming edge is
 * rebuilt on demand rather than stored. getVertices and getEdges each take one pass over the
 * preorder iterator and sort the mixed vertices and edges it yields into separate unmodifiable
 * lists. Edges here are GTEdge objects that accept only this tree's GTVertex ends, which is why
 * vertices from other Graph implementations are refused with ClassCastException.
 */
package dkfz.collections.graph;

import dkfz.collections.Tree;
import dkfz.collections.TreeIterator;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public class GTree implements Graph,Tree {
    
    /**
     * Vertex type owned by the tree; its parent reference is what getToEdges turns into an edge.
     */
    private class GTVertex extends VertexImpl {
        private Vertex parent;
    }

    /**
     * Unlike EdgeImpl it overrides neither equals nor hashCode, so two GTEdges built for the same
     * parent and child are distinct objects in sets and lists.
     */
    private class GTEdge implements Edge {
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
         * Both ends must be GTVertex; a null end also fails the instanceof test and so raises
         * ClassCastException, not NullPointerException.
         */
        public GTEdge(Vertex vFrom, Vertex vTo) {
            if ((vTo instanceof GTVertex)&&(vFrom instanceof GTVertex)) {
                to = vTo;
                from = vFrom;
            } else {
                throw new ClassCastException("Illegal vertex type");
            }
        }
    }

    public boolean add(Edge e) {
        return false;
    }

    public boolean add(Vertex v) {
        return false;
    }

    public boolean remove(Edge e) {
        return false;
    }

    public boolean remove(Vertex v) {
        return false;
    }

    /**
     * Each call builds a new list, so the result is a snapshot that does not follow later changes
     * to the tree.
     */
    public Collection getVertices() {
        LinkedList lList = new LinkedList();
        Iterator i = this.preorderIterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof Vertex) {
                lList.add(o);
            }
        }
        return Collections.unmodifiableList(lList);
    }

    public Collection getEdges() {
        LinkedList lList = new LinkedList();
        Iterator i = this.preorderIterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof Edge) {
                lList.add(o);
            }
        }
        return Collections.unmodifiableList(lList);
    }

    public Collection getToEdges(Vertex v) {
        // Any vertex not created by this tree throws ClassCastException. The edge from the parent
        // is the only incoming one; a vertex without a parent has none.
        if (v instanceof GTVertex) {
            Vertex parent = ((GTVertex)v).parent;
            // A new GTEdge is made on every call, and since GTEdge compares by identity, the
            // results of two calls never compare equal.
            return parent == null ? Collections.EMPTY_SET : Collections.singleton(new GTEdge(parent, v));
        } else {
            throw new ClassCastException("Vertex is not the right type");
        }
    }

    public Collection getFromEdges(Vertex v) {
        return null;
    }

    public Collection getAdjacentEdges(Vertex v) {
        return null;
    }

    public GraphFactory getGraphFactory() {
        return null;
    }

    public void setGraphFactory(GraphFactory gf) {}

    public void addGraphListener(GraphListener gl) {}

    public void removeGraphListener(GraphListener gl) {}

    public void setRoot(Object o) {}

    public int getMaxChildren() {
        return 0;
    }

    public int getDepth() {
        return 0;
    }

    public TreeIterator inorderIterator() {
        return null;
    }

    public TreeIterator preorderIterator() {
        return null;
    }

    public TreeIterator postorderIterator() {
        return null;
    }

    public Object clone() {
        return null;
    }
}
