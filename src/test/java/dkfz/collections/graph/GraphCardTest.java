/*
 * Tests GraphCard, whose BorderLayout centre shows the editor of the list entry that is selected,
 * and tests the layout of VertexView. All Swing work runs through invokeAndWait on the event
 * thread. Results come back through arrays, because the lambdas can only capture variables that
 * are effectively final.
 */
package dkfz.collections.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dkfz.util.ui.OrderedCustomizer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Shows the bean editor of a selected item as the program GraphCard does.
 */
public class GraphCardTest {

  @Test public void editorOfSelectedItemGetsRoom() throws Exception {
    final JFrame frame = new JFrame("GraphCard");
    final int[] width = new int[1];
    try {
      SwingUtilities.invokeAndWait(() -> {
        GraphCard card = new GraphCard();
        frame.getContentPane().add(card);
        card.addEntry(new FlowLayout());
        // The frame is packed before the selection, so the test checks that the editor added on
        // selection gets a width without another pack.
        frame.pack();
        card.getList().setSelectedIndex(0);
        width[0] = ((BorderLayout)card.getLayout()).getLayoutComponent(BorderLayout.CENTER).getWidth();
      });
    } finally {
      // Runs in finally, so the frame is released even if the event-thread code throws.
      frame.dispose();
    }
    assertTrue("editor width " + width[0], width[0] > 0);
  }

  /** A bean whose introspection fails. */
  public static class Broken {
  }

  /**
   * Introspection of Broken finds this class by its name, Broken plus BeanInfo, so building an
   * editor for Broken fails here.
   */
  public static class BrokenBeanInfo extends SimpleBeanInfo {
    public PropertyDescriptor[] getPropertyDescriptors() {
      return GraphCardTest.<RuntimeException>fail(new IntrospectionException("broken"));
    }
  }

  /**
   * T is inferred as RuntimeException at the call site, which lets the checked
   * IntrospectionException be thrown from a method that cannot declare it.
   */
  static <T extends Throwable> PropertyDescriptor[] fail(Throwable t) throws T {
    throw (T)t;
  }

  @Test public void failedEditorIsNotReplacedByTheOldOne() throws Exception {
    final FlowLayout flow = new FlowLayout();
    final Object[] shown = new Object[2];
    SwingUtilities.invokeAndWait(() -> {
      GraphCard card = new GraphCard();
      card.addEntry(flow);
      // There are two broken entries, so moving from one to the other checks that a failed editor
      // leaves the centre empty rather than showing the editor of flow again.
      card.addEntry(new Broken());
      card.addEntry(new Broken());
      card.getList().setSelectedIndex(0);
      shown[0] = ((BorderLayout)card.getLayout()).getLayoutComponent(BorderLayout.CENTER);
      card.getList().setSelectedIndex(1);
      card.getList().setSelectedIndex(2);
      shown[1] = ((BorderLayout)card.getLayout()).getLayoutComponent(BorderLayout.CENTER);
    });
    assertSame(flow, ((OrderedCustomizer)shown[0]).getObject());
    assertEquals(null, shown[1]);
  }

  @Test public void vertexViewFillsItsPanel() throws Exception {
    final Object[] sizes = new Object[2];
    SwingUtilities.invokeAndWait(() -> {
      VertexView v = new VertexView();
      v.setSize(900, 700);
      // There is no frame, so layout is called directly; the first child should then take the
      // whole size of the view.
      v.doLayout();
      sizes[0] = v.getSize();
      sizes[1] = v.getComponent(0).getSize();
    });
    assertEquals(sizes[0], sizes[1]);
  }
}
