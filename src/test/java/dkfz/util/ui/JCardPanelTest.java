/*
 * Drives JCardPanel on the event thread the way a user would: typing into customizer fields and
 * pressing Enter, clicking list rows, and pressing buttons found by their text. The tests check
 * four things. An applied edit must survive a save and reload through a JLoadSaveFrame and
 * RecordManager. List rows must stay in step with the entries and the editor after stores, moves,
 * keyboard selection and New. An equal entry must still be added. A store that throws must keep
 * the edited record selected.
 */
package dkfz.util.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.SimpleBeanInfo;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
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
    /**
     * Returns the name, so a card's text is its name.
     */
    public String toString() { return name; }
  }

  /**
   * Depth-first search for a button with the given text, or for the component placed right after a
   * label with that text, which is how a property's editor field is reached by the property name.
   */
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
    // Card b comes first in the file, yet the test expects a as the first card shown and as entry
    // 0 after reloading, so the panel does not keep file order.
    Files.write(in.toPath(), "name = b\nvalues = {3}\n\nname = a\nvalues = {1, 2}\n\n".getBytes());
    final File out = new File(tmp.getRoot(), "saved");
    final JCardPanel panel = new JCardPanel(Card.class);
    final RecordManager rm = new RecordManager(Card.class);
    // A one-element array lets the lambda below hand out the frame it creates.
    final JLoadSaveFrame[] frame = new JLoadSaveFrame[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        panel.setEntries(rm.readFile(in.getPath()));
      } catch (Exception e) { throw new RuntimeException(e); }
      frame[0] = new JLoadSaveFrame("JCardPanel Test") {
          protected String getPropertyFileName() { return null; }
          // Save writes the panel's entries with the same RecordManager; load replaces them from
          // the file; both report false on any exception.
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
      // Spaces are removed first, so only brackets, commas and values are compared.
      assertEquals("{1,2}", values.getText().replace(" ", ""));
      values.setText("{5,6}");
      // postActionEvent acts like pressing Enter in the field; Apply then stores the edit into
      // card a.
      values.postActionEvent();
      ((AbstractButton) find(panel, "Apply")).doClick();
      // The frame is saved straight to out through realSave, with no file dialog; emptying the
      // panel afterwards means the loaded entries can only come from the file.
      JLoadSaveFrame.FrameData data = frame[0].createFrameData();
      data.setFile(out);
      assertTrue(frame[0].realSave(data));
      panel.setEntries(null);
      assertTrue(frame[0].realLoad(data));
    });
    // Checked after the event-thread block returns: both cards are back, and card a holds {5,6}.
    assertEquals(2, panel.getEntries().size());
    Card a = (Card) panel.getEntries().get(0);
    assertEquals("a", a.getName());
    assertArrayEquals(new int[] {5, 6}, a.getValues());
    frame[0].dispose();
  }

  /** Panel of FlowLayout records hgap 1, 4, 7, read as P3 reads -f, the first one shown. */
  JCardPanel flowPanel() throws Exception {
    File in = tmp.newFile();
    // Three FlowLayout records with hgap 1, 4 and 7; the upper-case key HGAP is expected to fill
    // the hgap property.
    Files.write(in.toPath(), "HGAP = 1\n\nHGAP = 4\n\nHGAP = 7\n\n".getBytes());
    JCardPanel[] panel = new JCardPanel[1];
    SwingUtilities.invokeAndWait(() -> {
      panel[0] = new JCardPanel(FlowLayout.class);
      try {
        panel[0].setEntries(new RecordManager(FlowLayout.class).readFile(in.getPath()));
      } catch (Exception e) { throw new RuntimeException(e); }
    });
    return panel[0];
  }

  /** Types an hgap into the shown record, as Enter in its field commits it. */
  static void typeHgap(JCardPanel panel, String hgap) {
    // The field is found through its label, "hgap".
    JTextField field = (JTextField) find(panel, "hgap");
    field.setText(hgap);
    field.postActionEvent();
  }

  /** A mouse click on a row: the selection changes while adjusting, then the press ends. */
  static void click(JList list, int row) {
    // Sets the selection while the adjusting flag is on and then clears it, so listeners see both
    // the in-progress change and its end, as a mouse press would produce.
    list.setValueIsAdjusting(true);
    list.setSelectedIndex(row);
    list.setValueIsAdjusting(false);
  }

  /** Row i of the list shows record i, and the selected row is the record in the editor. */
  static void assertInStep(JCardPanel panel, String shownHgap) {
    JList list = panel.getList();
    // Row count and each row's text must match the entries; then the editor field and the selected
    // entry must both hold the given hgap.
    assertEquals(panel.getEntries().size(), list.getModel().getSize());
    for (int i = 0; i < list.getModel().getSize(); i++)
      assertEquals(panel.getEntries().get(i).toString(), list.getModel().getElementAt(i).toString());
    assertEquals(shownHgap, ((JTextField) find(panel, "hgap")).getText());
    assertEquals(shownHgap, "" + ((FlowLayout) panel.getEntries().get(list.getSelectedIndex())).getHgap());
  }

  @Test
  public void rowsFollowRecordsAfterStore() throws Exception {
    // hgap 8 typed into the first record without Apply, then the row hgap=7 clicked
    JCardPanel panel = flowPanel();
    SwingUtilities.invokeAndWait(() -> {
      // The typed 8 is not applied, and clicking row 2 must still show 7 from the clicked record
      // with rows and entries agreeing.
      typeHgap(panel, "8");
      click(panel.getList(), 2);
      assertInStep(panel, "7");
    });
    // Down moves hgap=4 below hgap=7; an applied edit of hgap=1 must sort all rows again
    JCardPanel moved = flowPanel();
    SwingUtilities.invokeAndWait(() -> {
      // After Down the order is 1, 7, 4; editing row 0 from 1 to 2 and applying must leave rows,
      // entries and editor agreeing, with the selected entry holding 2.
      click(moved.getList(), 1);
      ((AbstractButton) find(moved, "Down")).doClick();
      click(moved.getList(), 0);
      typeHgap(moved, "2");
      ((AbstractButton) find(moved, "Apply")).doClick();
      assertInStep(moved, "2");
    });
  }

  @Test
  public void keyboardAndNewSelectionShowTheRecord() throws Exception {
    // arrow keys and Up/Down select rows without a mouse press
    JCardPanel panel = flowPanel();
    SwingUtilities.invokeAndWait(() -> {
      // No adjusting flag here, as arrow keys give, and row 2's hgap 7 must still be shown.
      panel.getList().setSelectedIndex(2);
      assertInStep(panel, "7");
      // New puts a fresh record (hgap 5) on top and shows it
      panel.newEntry();
      assertInStep(panel, "5");
      assertEquals(0, panel.getList().getSelectedIndex());
    });
  }

  @Test
  public void addingAnEqualEntryKeepsBoth() throws Exception {
    Point a = new Point(1, 1);
    Point b = new Point(2, 2);
    // Point equality compares coordinates, so same equals a but is another object; both must be
    // kept, as the identity checks below show, and the list must grow to 3 rows.
    Point same = new Point(1, 1);
    JCardPanel[] panel = new JCardPanel[1];
    SwingUtilities.invokeAndWait(() -> {
      panel[0] = new JCardPanel(Point.class);
      panel[0].setEntries(Arrays.asList(a, b));
      panel[0].addEntry(same);
    });
    assertEquals(3, panel[0].getEntries().size());
    assertTrue(panel[0].getEntries().stream().anyMatch(e -> e == a));
    assertTrue(panel[0].getEntries().stream().anyMatch(e -> e == same));
    assertEquals(3, panel[0].getList().getModel().getSize());
  }

  /** A card whose customizer cannot store. */
  public static class Locked extends Card {}

  public static class LockedBeanInfo extends SimpleBeanInfo {
    public BeanDescriptor getBeanDescriptor() {
      // Names LockedCustomizer as the customizer for Locked; JavaBeans introspection finds this
      // class by the Locked plus BeanInfo naming rule.
      return new BeanDescriptor(Locked.class, LockedCustomizer.class);
    }
  }

  public static class LockedCustomizer extends OrderedCustomizer {
    /**
     * Built from Card's properties, so name and values still get editors while every store throws.
     */
    public LockedCustomizer() throws IntrospectionException { super(Card.class); }
    public void store() throws IllegalAccessException { throw new IllegalAccessException("locked"); }
  }

  @Test
  public void failedStoreKeepsTheEditedRecordShown() throws Exception {
    Locked a = new Locked();
    a.setName("a");
    Locked b = new Locked();
    b.setName("b");
    JCardPanel[] panel = new JCardPanel[1];
    SwingUtilities.invokeAndWait(() -> {
      panel[0] = new JCardPanel(Locked.class);
      panel[0].setEntries(Arrays.asList(a, b));
    });
    SwingUtilities.invokeAndWait(() -> {
      JTextField name = (JTextField) find(panel[0], "name");
      name.setText("c");
      name.postActionEvent();
      // Clicking row 1 after an edit whose store throws must leave record a in the customizer and
      // row 0 selected, so the selection does not move away from the unstored edit.
      click(panel[0].getList(), 1);
      assertSame(a, ((OrderedCustomizer) panel[0].getCustomizer()).getObject());
      assertEquals(0, panel[0].getList().getSelectedIndex());
    });
  }
}
