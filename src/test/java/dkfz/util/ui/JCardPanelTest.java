package dkfz.util.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dkfz.util.RecordManager;

/**
 * P3: a record file shown in a JCardPanel inside the frame that saves it, joined as
 * JCardPanel.main joins them.
 */
public class JCardPanelTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  public static class Card {
    private String name = "";
    private int[] values = {};
    public String getName() { return name; }
    public void setName(String n) { name = n; }
    public int[] getValues() { return values; }
    public void setValues(int[] v) { values = v; }
    public String toString() { return name; }
  }

  static Component find(Container c, String text) {
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (cs[i] instanceof AbstractButton && text.equals(((AbstractButton) cs[i]).getText()))
        return cs[i];
      if (cs[i] instanceof JLabel && text.equals(((JLabel) cs[i]).getText()))
        return cs[i + 1];
      Component inner = cs[i] instanceof Container ? find((Container) cs[i], text) : null;
      if (inner != null)
        return inner;
    }
    return null;
  }

  @Test
  public void editAppliedInPanelIsSavedAndReadBack() throws Exception {
    final File in = tmp.newFile("cards");
    Files.write(in.toPath(), "name = b\nvalues = {3}\n\nname = a\nvalues = {1, 2}\n\n".getBytes());
    final File out = new File(tmp.getRoot(), "saved");
    final JCardPanel panel = new JCardPanel(Card.class);
    final RecordManager rm = new RecordManager(Card.class);
    final JLoadSaveFrame[] frame = new JLoadSaveFrame[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        panel.setEntries(rm.readFile(in.getPath()));
      } catch (Exception e) { throw new RuntimeException(e); }
      frame[0] = new JLoadSaveFrame("JCardPanel Test") {
          protected String getPropertyFileName() { return null; }
          public boolean realSave(FrameData f) {
            try {
              rm.writeFile(f.getFile().getAbsolutePath(), panel.getEntries());
            } catch (Exception e) { return false; }
            return true;
          }
          public boolean realLoad(FrameData f) {
            try {
              panel.setEntries(rm.readFile(f.getFile().getAbsolutePath()));
            } catch (Exception e) { return false; }
            return true;
          }
          public void realNewThing(FrameData f) {}
        };
      frame[0].getContentPane().add(panel);
      frame[0].pack();
    });
    SwingUtilities.invokeAndWait(() -> {
      // the first card, "a", is shown; its values are edited as an array
      JTextField values = (JTextField) find(panel, "values");
      assertEquals("{1,2}", values.getText().replace(" ", ""));
      values.setText("{5,6}");
      values.postActionEvent();
      ((AbstractButton) find(panel, "Apply")).doClick();
      JLoadSaveFrame.FrameData data = frame[0].createFrameData();
      data.setFile(out);
      assertTrue(frame[0].realSave(data));
      panel.setEntries(null);
      assertTrue(frame[0].realLoad(data));
    });
    assertEquals(2, panel.getEntries().size());
    Card a = (Card) panel.getEntries().get(0);
    assertEquals("a", a.getName());
    assertArrayEquals(new int[] {5, 6}, a.getValues());
    frame[0].dispose();
  }
}
