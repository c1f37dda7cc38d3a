/*
 * Builds a minimal document frame on the Swing event thread and checks its menu bar in two ways:
 * the first menu's title and item texts in order, with separators skipped, and that items added to
 * a menu after it was added to the bar and removed again carry no icon. Each test creates and
 * disposes its frame inside invokeAndWait, so all Swing work stays on the event thread.
 */
package dkfz.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Opens a JLoadSaveFrame and reads the texts of its File menu from the bundle.
 */
public class JLoadSaveFrameMenuTest {

  /**
   * Every abstract hook is a no-op that reports success, so only the frame's own menu building is
   * exercised.
   */
  static class Frame extends JLoadSaveFrame {
    protected void realNewThing(FrameData data) {}
    protected boolean realLoad(FrameData data) { return true; }
    protected boolean realSave(FrameData data) { return true; }
    // no property file, so no recent files enter the menu
    protected String getPropertyFileName() { return null; }
  }

  @Test
  public void fileMenuShowsItsTexts() throws Exception {
    // Filled on the event thread and read only after invokeAndWait returns, which waits for run to
    // finish.
    final List texts = new ArrayList();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Frame frame = new Frame();
        try {
          frame.setVisible(true);
          JMenu file = frame.getJMenuBar().getMenu(0);
          texts.add(file.getText());
          // getItem gives null for a separator; skipping those keeps the expected list free of
          // gaps.
          for (int i = 0; i < file.getItemCount(); i++)
            if (file.getItem(i) != null)
              texts.add(file.getItem(i).getText());
        } finally {
          frame.dispose();
        }
      }
    });
    assertEquals(Arrays.asList("File", "New", "Open...", "Save", "Save As...", "Print...",
        "Print Setup...", "Exit"), texts);
  }

  @Test
  public void removedMenuIsNoLongerConfigured() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      Frame frame = new Frame();
      try {
        JMenu extra = new JMenu("Extra");
        frame.getJMenuBar().add(extra);
        // The menu is removed before the item is added, which is the order the icon check depends
        // on.
        frame.getJMenuBar().remove(extra);
        JMenuItem item = new JMenuItem("Later");
        extra.add(item);
        // a configured menu gives its icon-less items the transparent icon
        assertNull(item.getIcon());
      } finally {
        frame.dispose();
      }
    });
  }
}
