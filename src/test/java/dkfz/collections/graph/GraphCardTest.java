package dkfz.collections.graph;

import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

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
        frame.pack();
        card.getList().setSelectedIndex(0);
        width[0] = ((BorderLayout)card.getLayout()).getLayoutComponent(BorderLayout.CENTER).getWidth();
      });
    } finally {
      frame.dispose();
    }
    assertTrue("editor width " + width[0], width[0] > 0);
  }
}
