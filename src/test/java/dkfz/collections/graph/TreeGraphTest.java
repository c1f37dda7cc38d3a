/*
 * Tests TreeGraph, a graph form of a positional tree. The tests build it from a tree and read the
 * tree back, flip children, take and remove subtrees, and reorder a vertex's outgoing edges. They
 * also test HideSubtree on a ViewGraph, which toggles whether the vertices below a vertex are
 * visible. preorder reads a TreeGraph through its tree, so it also checks the order of children.
 */
package dkfz.collections.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import dkfz.collections.GenericPositionalTree;
import dkfz.collections.PositionalTreeIterator;
import dkfz.collections.Tree;
import dkfz.collections.TreeIterator;
import dkfz.collections.graph.action.HideSubtree;
import dkfz.collections.graph.view.ViewGraph;

import org.junit.Test;

/**
 * Turns trees into TreeGraphs and back, and flips, removes and extracts subtrees.
 */
public class TreeGraphTest {

  static List preorder(TreeGraph g) {
    List l = new ArrayList();
    for (Iterator i = g.getTree().preorderIterator(); i.hasNext();) l.add(i.next());
    return l;
  }

  /**
   * Matches a vertex whose object equals o; returns null if none does.
   */
  static Vertex find(Graph g, Object o) {
    for (Iterator i = g.getVertices().iterator(); i.hasNext();) {
      Vertex v = (Vertex)i.next();
      if (o.equals(v.getObject())) return v;
    }
    return null;
  }

  @Test public void treeToGraphAndBack() {
    GenericPositionalTree t = new GenericPositionalTree();
    t.setRoot("a");
    PositionalTreeIterator it = t.rootIterator();
    it.next();
    it.add(0, "b");
    it.add(1, "c");
    it.nextChild(0);
    it.add(0, "e");
    TreeGraph g = new TreeGraph(t);
    assertEquals("a", g.getRoot().getObject());
    assertEquals(t, g.getTree());
    // Flipping the root swaps b and c, and b keeps its child e.
    g.flip(g.getRoot());
    assertEquals(Arrays.asList("a", "c", "b", "e"), preorder(g));
    Vertex b = find(g, "b");
    assertEquals(Arrays.asList("b", "e"), preorder(g.subtree(b)));
    assertEquals(4, g.getVertices().size());
    // Removing b also removes its child e.
    g.remove(b);
    assertEquals(Arrays.asList("a", "c"), preorder(g));
  }

  @Test public void treeWithEmptyChildSlot() {
    GenericPositionalTree t = new GenericPositionalTree(Tree.BINARY_TREE);
    t.setRoot("a");
    PositionalTreeIterator it = t.rootIterator();
    it.next();
    // Only the right slot is filled, so the conversion must skip the empty left slot and still
    // keep c.
    it.add(TreeIterator.RIGHT, "c");
    assertEquals(Arrays.asList("a", "c"), preorder(new TreeGraph(t)));
  }

  @Test public void edgeMovesOnePositionLater() {
    TreeGraph g = new TreeGraph();
    GraphFactory f = g.getGraphFactory();
    TreeGraph.TreeVertex a = (TreeGraph.TreeVertex)f.createVertex("a");
    for (String s : new String[] {"b", "c", "d"}) g.add(f.createEdge(a, f.createVertex(s)));
    // Moves the edge from a to b from position 0 to position 1, so c now comes first.
    a.addFromEdge(1, a.getFromEdge(0));
    assertEquals(Arrays.asList("a", "c", "b", "d"), preorder(g));
  }

  /**
   * Chains an edge between each pair of neighbouring vertices; repeating the first vertex at the
   * end closes a cycle.
   */
  static ViewGraph view(Vertex... chain) {
    Graph g = new GraphImpl();
    for (int i = 1; i < chain.length; i++) g.add(g.getGraphFactory().createEdge(chain[i - 1], chain[i]));
    ViewGraph v = new ViewGraph();
    v.setModel(g);
    return v;
  }

  static void toggle(ViewGraph v, Vertex x) {
    // Each call flips the state: the first hides the subtree, the second shows it again; the
    // listener does nothing.
    new HideSubtree(v.getView(x), vg -> {}).actionPerformed(null);
  }

  @Test public void hideSubtreeOnCycleAndNestedHides() {
    GraphFactory f = new DefaultGraphFactory();
    Vertex a = f.createVertex("a"), b = f.createVertex("b"), c = f.createVertex("c");
    // hiding and showing the children of a on the cycle a, b, c ends
    ViewGraph v = view(a, b, c, a);
    // On the cycle a, b, c, hiding stops at a itself, even though a can be reached from c.
    toggle(v, a);
    assertFalse(v.getView(c).isVisible());
    assertTrue(v.getView(a).isVisible());
    toggle(v, a);
    assertTrue(v.getView(c).isVisible());
    // in a, b, c the children of b, hidden first, stay hidden when a shows its children again
    v = view(a, b, c);
    toggle(v, b);
    toggle(v, a);
    // When a shows its subtree again, c stays hidden because b's own hide still holds; only
    // toggling b shows c.
    toggle(v, a);
    assertTrue(v.getView(b).isVisible());
    assertFalse(v.getView(c).isVisible());
    toggle(v, b);
    assertTrue(v.getView(c).isVisible());
  }
}
