/*
 * Tests GenericPositionalTree through its positional iterator: pre- and post-order walks, size and
 * depth, subtree views, moving a subtree, cloning, clearing and flipping children. abdc gives each
 * test a fresh copy of the same small binary tree.
 */
package dkfz.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * Builds, walks and edits positional trees through their iterators.
 */
public class TreeTest {

  /** The binary tree a(b(-, d), c), built through the root iterator. */
  static GenericPositionalTree abdc() {
    GenericPositionalTree t = new GenericPositionalTree(Tree.BINARY_TREE);
    t.setRoot("a");
    PositionalTreeIterator it = t.rootIterator();
    // A new root iterator stands before the root; next moves it onto a.
    it.next();
    it.add(0, "b");
    it.add(1, "c");
    // The iterator moves to b, so d goes into b's right slot and b's left slot stays empty.
    it.nextChild(0);
    it.add(1, "d");
    return t;
  }

  static List list(Iterator i) {
    List l = new ArrayList();
    while (i.hasNext()) l.add(i.next());
    return l;
  }

  @Test public void buildIterateEdit() {
    GenericPositionalTree t = abdc();
    assertEquals(Arrays.asList("a", "b", "d", "c"), list(t.preorderIterator()));
    assertEquals(Arrays.asList("d", "b", "c", "a"), list(t.postorderIterator()));
    assertEquals(4, t.size());
    // The depth counts levels: a, b, d gives 3.
    assertEquals(3, t.getDepth());
    assertTrue(t.contains("d"));
    Object copy = t.clone();
    PositionalTreeIterator it = t.rootIterator();
    it.next();
    it.nextChild(0);
    assertEquals(Arrays.asList("b", "d"), list(it.getSubtree().preorderIterator()));
    it.set("B");
    // d is taken out of b and put under a at index 1; the preorder below shows that c is replaced.
    Tree d = it.removeTree(1);
    it.nextParent();
    it.addTree(1, d);
    assertEquals(Arrays.asList("a", "B", "d"), list(t.preorderIterator()));
    // The clone was taken before the edits, so it keeps b and c.
    assertEquals(Arrays.asList("a", "b", "d", "c"), list(((Tree)copy).preorderIterator()));
  }

  @Test public void clearEmptiesTree() {
    GenericPositionalTree t = abdc();
    t.clear();
    assertTrue(t.isEmpty());
    assertEquals(0, t.size());
  }

  @Test public void iteratorCloneStaysOnItsElement() {
    PositionalTreeIterator it = abdc().rootIterator();
    it.next();
    assertEquals("a", ((PositionalTreeIterator)it.clone()).get());
  }

  @Test public void flipMovesLoneRightChildLeft() {
    GenericPositionalTree t = abdc();
    PositionalTreeIterator it = t.rootIterator();
    it.next();
    it.nextChild(0);
    // b's only child d moves from slot 1 to slot 0; b still has one child, and the preorder is
    // unchanged.
    it.flipChildren();
    assertEquals(1, it.size());
    assertEquals("d", it.getChild(0));
    assertEquals(Arrays.asList("a", "b", "d", "c"), list(t.preorderIterator()));
  }
}
