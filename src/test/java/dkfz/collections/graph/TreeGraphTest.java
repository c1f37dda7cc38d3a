package dkfz.collections.graph;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import dkfz.collections.GenericPositionalTree;
import dkfz.collections.PositionalTreeIterator;
import dkfz.collections.Tree;
import dkfz.collections.TreeIterator;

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
    g.flip(g.getRoot());
    assertEquals(Arrays.asList("a", "c", "b", "e"), preorder(g));
    Vertex b = find(g, "b");
    assertEquals(Arrays.asList("b", "e"), preorder(g.subtree(b)));
    assertEquals(4, g.getVertices().size());
    g.remove(b);
    assertEquals(Arrays.asList("a", "c"), preorder(g));
  }

  @Test public void treeWithEmptyChildSlot() {
    GenericPositionalTree t = new GenericPositionalTree(Tree.BINARY_TREE);
    t.setRoot("a");
    PositionalTreeIterator it = t.rootIterator();
    it.next();
    it.add(TreeIterator.RIGHT, "c");
    assertEquals(Arrays.asList("a", "c"), preorder(new TreeGraph(t)));
  }
}
