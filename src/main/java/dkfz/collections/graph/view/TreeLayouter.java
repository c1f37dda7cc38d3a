package dkfz.collections.graph.view;

import dkfz.collections.graph.Edge;
import dkfz.collections.graph.Graph;
import dkfz.collections.graph.Vertex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.logging.Logger;

/**
 * TreeLayouter
 *
 * Simple layered layout for trees: leaves are spread evenly in x,
 * inner vertices are centered above their visible leaves.
 *
 * FIXME: fix/improve this currently primitive layout.
 */

public class TreeLayouter implements GraphLayouter {


    /**
     * Store the vertices sorted by levels.
     *
     * array[0] ~ all vertices without parents
     * array[1] ~ all vertices with a parent that has no parents
     * ...
     */
    ArrayList levels;

    /** Container for control */
    ViewGraph viewGraph;

    /** The graph model (also stored in viewGraph) */
    Graph graph;

    /** average height per level -- determined automatically */
    double dy;

    /** total number of leaf nodes NOT taking hidden nodes into account*/
    int leafs;

    /** Current number of leaf nodes -- used during 'position' phase */
    int curLeaf;

    /** Set of vertices that have been placed */
    Set placed;

    /**
     * Rows are centered in equal bands: with 4 levels dy is 0.25, so level 1 gets y = 1.5 * 0.25 =
     * 0.375.
     */
    protected void setYPos(ViewVertex v, int level, double dy) {
        // y = (level + 0.5) * dy ... distributes nodes evenly in their level
        v.setY((level + 0.5) * dy);
    }


    public void layout(ViewGraph vg) {
        initFields();
        viewGraph = vg;
        graph = viewGraph.getModel();
        if (graph == null)
            return;

        // get (visible) root node of tree
        Vertex root = null;
        // Only the first visible vertex without incoming edges, in the graph's iteration order,
        // becomes the root; other such vertices are not laid out.
        for (Iterator iterator =
                 graph.getVertices().iterator(); iterator.hasNext();) {
            Vertex v = (Vertex) iterator.next();
            if (graph.getToEdges(v).size() == 0 &&
                    viewGraph.getView(v).isVisible()) {
                root = v;
                break;
            }
        }
        if (root == null)
            throw new IllegalArgumentException(
                    "Graph does not have a (visible) root node");


        // Both passes are needed in this order: x positions divide by the total leaf count, which
        // is only known after enter has walked the whole visible tree.
        enter(root, 0);

        Logger.global.finest("Total no. of children: " + leafs);
        // levels holds at least the root's level here, so the division is by at least 1; a chain
        // of 4 levels gives dy = 0.25.
        dy = 1. / levels.size(); // height per level; same for ALL levels!!!
        // (maybe take into account by how much levels 0..n differ?)


        // ok, now we have:
        // levels.. arrayList containing linked list for each level
        //          indices = level of vertices.
        //          (0 .. root, 1 .. vertices with level 1, ...)
        //
        position(root, 0);

        viewGraph.repaint();
    }

    /**
     * Add vertex and its visible descendants to their levels and
     * count the leaf nodes.
     *
     * @param vertex Vertex to enter
     * @param level level of the vertex
     */
    private final void enter(Vertex vertex, int level) {
        // Depth-first recursion only asks for an existing level or the next one, because the
        // parent's level was added first.
        if (levels.size() - level < 0)
            throw new RuntimeException("Index (" + level +
                                       ") is larger than array size (" +
                                       levels.size() + ").");

        // A hidden vertex and its whole subtree get no level entry and no leaf count.
        if (!viewGraph.getView(vertex).isVisible())
            return;

        // ensure that linked list for this level is available:
        LinkedList ll;
        if (levels.size() - level == 0) {
            ll = new LinkedList();
            levels.add(ll);
        } else
            ll = (LinkedList) levels.get(level);

        // Added current vertex to linked list for this level:
        ll.add(vertex);

        // Iterate over children
        Collection myEdges =
            graph.getFromEdges(vertex);
        if (myEdges.size() == 0) { // leaf node -- nothing to do.
            leafs++;
            return;
        }

        // count of visible children
        int countvis = 0; // visible children

        // recursive step:
        for (Iterator iterator =
                 myEdges.iterator(); iterator.hasNext();) {
            Edge e = (Edge) iterator.next();
            Vertex newvertex = e.getToVertex();
            if (viewGraph.getView(newvertex).isVisible()) {
                countvis++;
                enter(newvertex, level + 1);
            }
        }
        // A vertex whose children are all hidden counts as a leaf, matching the leaf test in
        // position.
        if (countvis == 0) // vertex node with ALL children hidden
            leafs++;
    }

    /**
     * Position vertex and its visible descendants.
     *
     * @param vertex Vertex to position
     * @param level level of the vertex
     */
    private final void position(Vertex vertex, int level) {
        ViewVertex view = (ViewVertex) viewGraph.getView(vertex);
        if (!view.isVisible())
            return;
        // Leaves below this vertex, used to center it; unused when the vertex turns out to be a
        // leaf.
        final int children = countChildren(vertex);


        // check whether vertex is a leaf according to tree structure.
        Collection myEdges =
            graph.getFromEdges(vertex);
        int countvis = 0;
        // Since in the first run we ignored hidden children
        // position in tree might be wrong! (Maybe we have to expand..)
        for (Iterator iterator =
                 myEdges.iterator(); iterator.hasNext();) {
            Edge e = (Edge) iterator.next();
            Vertex newvertex = e.getToVertex();
            if (viewGraph.getView(newvertex).isVisible()) {
                countvis++;
                break;
            }
        }
        // Leaves take slots 1..leafs of leafs + 1 equal gaps: with 3 leaves they get x = 0.25, 0.5
        // and 0.75. More leaves here than enter counted means the two passes disagree.
        if (countvis == 0) { // is really leaf
            curLeaf++;
            if (curLeaf > leafs)
                throw new IllegalStateException(
                        "cur_leaf should not be larger than leafs.");
            final double x = (double) curLeaf / (leafs + 1);

            Logger.global.finest("Placing vertex " + vertex.getObject() +
                                       "\n   leaf -> p =  " + x);

            view.setX(x);
            setYPos(view, level, dy);
            // TreePainter checks for this property when routing edges.
            view.getProperties().put("dy", new Double(dy));
            return;
        }

        // Place vertex in tree
        final double x =
            (curLeaf + (double) (children + 1) / 2) / (leafs + 1);
        Logger.global.finest("Placing vertex " + vertex.getObject() +
                                   "at position " + x +
                                   " with " + children +
                                   " children \n   cur_leaf = " + curLeaf);
        view.setX(x);

        view.setY((level + 0.5) * (dy));
        view.getProperties().put("dy", new Double(dy));

        Logger.global.finest("  Placing children of " + vertex.getObject());
        // Do the same for all children.
        for (Iterator iterator =
                 myEdges.iterator();
             iterator.hasNext();) {
            Edge e = (Edge) iterator.next();
            // Hidden children are passed on too; position returns on them at once.
            position(e.getToVertex(), level + 1);
        }
    }


    /**
     * Count number of leaves below vertex. (Only visible children are counted.)
     * @param vertex Vertex to get number of children for.
     */
    private final int countChildren(Vertex vertex) {
        // A vertex without outgoing edges counts as 1 leaf; one whose children are all hidden
        // yields 0.
        int children = 0;
        Collection myEdges = graph.getFromEdges(vertex);
        // recursion anchor
        if (myEdges.size() == 0)
            return 1;
        // recursive step
        for (Iterator iterator = myEdges.iterator(); iterator.hasNext();) {
            Edge e = (Edge) iterator.next();
            Vertex newvertex = e.getToVertex();
            if (viewGraph.getView(newvertex).isVisible())
                children += countChildren(newvertex);
        }
        // return result
        return children;
    }

    private final int countUnplacedChildren(Vertex vertex) {
        int children = 0;
        Collection myEdges = graph.getFromEdges(vertex);
        // recursion anchor
        if (myEdges.size() == 0)
            return 1;
        // recursive step
        for (Iterator iterator = myEdges.iterator(); iterator.hasNext();) {
            Edge e = (Edge) iterator.next();
            Vertex newvertex = e.getToVertex();
            if (!placed.contains(newvertex))
                if (viewGraph.getView(newvertex).isVisible())
                    children += countChildren(newvertex);
        }
        // return result
        return children;
    }

    private final void initFields() {
        levels = new ArrayList();
        dy = 0;
        leafs = 0;
        curLeaf = 0;
        placed = new HashSet(); // visited vertices
    }

    public TreeLayouter() {
        initFields();
    }

}
