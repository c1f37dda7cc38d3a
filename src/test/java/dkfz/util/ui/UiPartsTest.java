/*
 * Checks several small Swing helpers in turn: drag and drop through DnDManager, a menu's
 * recent-file block and its persistence, actions read from a layered resource bundle and fired
 * from a combo box, checkbox lists and panels, a radio-button menu tied to a selection controller,
 * and window bounds kept in preferences. Most tests build components without showing them and feed
 * them synthetic events; only the checkbox layout test shows a frame.
 */
package dkfz.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

import dkfz.util.SelectionController;

/**
 * P5 and the small UI parts of L13.
 */
public class UiPartsTest {

  @Test
  public void dropTakesTheDraggedText() throws Exception {
    JLabel drag = new JLabel("Drag 0"), drop = new JLabel("Drop 0");
    DataFlavor[] flavors = {new DataFlavor(String.class, "Text")};
    DnDManager manager = new DnDManager();
    // Registers drop as a target that takes moves from drag in one text flavor.
    manager.addTarget(drop, drag, DnDConstants.ACTION_MOVE, flavors);
    // The data comes straight from a StringSelection, so processData is tested without a real
    // drag.
    Object data = new StringSelection(drag.getText()).getTransferData(flavors[0]);
    DropTargetDropEvent e = new DropTargetDropEvent(drop.getDropTarget().getDropTargetContext(),
        new Point(), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE);
    // processData reports success and puts the dragged text into the drop label.
    assertTrue(manager.processData(data, e, drag));
    assertEquals("Drag 0", drop.getText());
  }

  @Test
  public void dnDManagerForgetsEndedDragsAndUnknownComponents() throws Exception {
    JLabel drag = new JLabel("Drag 0"), drop = new JLabel("Drop 0");
    DnDManager manager = new DnDManager();
    // An unregistered component gives null rather than an error.
    assertNull(manager.removeTarget(drop));
    manager.addSource(drag, DnDConstants.ACTION_MOVE);
    // Removing a freshly added source gives an empty result.
    assertTrue(manager.removeSource(drag).isEmpty());

    manager.addTarget(drop, drag, DnDConstants.ACTION_MOVE, new DataFlavor[] {DataFlavor.stringFlavor});
    // Sets the private sourcecomponent by reflection, as if a drag from drag had begun.
    Field source = DnDManager.class.getDeclaredField("sourcecomponent");
    source.setAccessible(true);
    source.set(manager, drag);
    // One synthetic drag event is enough to build the gesture that the drag source context needs.
    DragGestureEvent gesture = new DragGestureEvent(
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(drag, DnDConstants.ACTION_MOVE, null),
        DnDConstants.ACTION_MOVE, new Point(), Arrays.asList(new MouseEvent(drag, MouseEvent.MOUSE_DRAGGED, 0, 0, 1, 1, 0, false)));
    // the user cancels the drag
    manager.dragDropEnd(new DragSourceDropEvent(new DragSourceContext(gesture, null, null, null, new StringSelection("x"), manager)));
    // Ending the drag clears the remembered source.
    assertNull(source.get(manager));
  }

  @Test
  public void dnDManagerProgramEndsWhenClosed() throws Exception {
    // main opens a frame titled DnDManagerTest; the test checks it would exit on close, then
    // disposes it instead of closing it.
    DnDManager.main(new String[0]);
    for (java.awt.Frame f : java.awt.Frame.getFrames())
      if ("DnDManagerTest".equals(f.getTitle())) {
        assertEquals(JFrame.EXIT_ON_CLOSE, ((JFrame) f).getDefaultCloseOperation());
        f.dispose();
      }
  }

  @Test
  public void recentFileMenuKeepsToItsBlock() throws Exception {
    // The same steps run under each separator mode, which may change only where the block sits,
    // not its files or stored form.
    int[] modes = {RecentFileMenu.SEPARATOR_NONE, RecentFileMenu.SEPARATOR_BEFORE, RecentFileMenu.SEPARATOR_AFTER};
    for (int i = 0; i < modes.length; i++) {
      JMenu menu = new JMenu();
      menu.add("Open");
      menu.add("Exit");
      RecentFileMenu recent = new RecentFileMenu(menu, 1, null, 4, null, modes[i]);
      recent.addRecentFile("a");
      recent.addRecentFile("b");
      // getFiles lists in order of adding, a then b.
      assertEquals("mode " + modes[i], Arrays.asList("a", "b"), Arrays.asList(recent.getFiles()));
      Properties p = new Properties();
      recent.store(p);
      // Stored most recent first, so RecentFile0 is b; the TreeMap sorts the keys for a stable
      // string.
      assertEquals("mode " + modes[i], "{RecentFile0=b, RecentFile1=a}", new java.util.TreeMap(p).toString());
      // Reading those properties back gives a then b again, so storing and reading keep the order.
      assertEquals(Arrays.asList("a", "b"), Arrays.asList(new RecentFileMenu(null, 0, null, 4, p).getFiles()));
    }
    File f = File.createTempFile("recent", ".properties");
    try {
      // Eleven files give a two-digit key, RecentFile10, which sorts as text before RecentFile2;
      // the file round trip must still keep the order.
      RecentFileMenu recent = new RecentFileMenu(null, 0, null, 11, null);
      for (int i = 0; i < 11; i++)
        recent.addRecentFile("f" + i);
      recent.store(f.getPath());
      RecentFileMenu loaded = new RecentFileMenu(null, 0, null, 11, null);
      loaded.load(f.getPath());
      assertEquals(Arrays.asList(recent.getFiles()), Arrays.asList(loaded.getFiles()));
    } finally {
      // Deleted in finally so the temporary file never remains.
      f.delete();
    }
  }

  /**
   * Base supplies name, long description and mnemonic; Sub overrides the name and adds an
   * accelerator.
   */
  public static class Base extends ListResourceBundle {
    protected Object[][] getContents() {
      return new Object[][] {{"open", "Open"}, {"open_long", "Open a file"}, {"open_mnem", "O"}};
    }
  }

  public static class Sub extends Base {
    protected Object[][] getContents() {
      return new Object[][] {{"open", "Load"}, {"open_accl", "control L"}};
    }
  }

  static class Act extends RAbstractAction {
    List fired;
    /**
     * Reads the name, descriptions, accelerator and mnemonic from rb under key and its suffixed
     * keys such as open_long, open_mnem and open_accl.
     */
    Act(ResourceBundle rb, String key, List fired) { initFromResourceBundle(rb, key); this.fired = fired; }
    public void actionPerformed(ActionEvent e) { fired.add(e.getActionCommand()); }
  }

  @Test
  public void actionsFromBundleHierarchyInComboBox() {
    // Looks in Sub first, then Base: open gives Load, while open_long and open_mnem come from
    // Base.
    ResourceBundle rb = new HierarchyResourceBundle(Sub.class, Base.class);
    final List fired = new ArrayList();
    Act open = new Act(rb, "open", fired);
    assertEquals("Load", open.getName());
    // With no key of its own, the short description equals the name.
    assertEquals("Load", open.getShortDescription());
    assertEquals("Open a file", open.getLongDescription());
    // The text control L parses to Ctrl+L.
    assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_DOWN_MASK), open.getAcceleratorKey());
    assertEquals('O', open.getMnemonicKey());

    Action close = new AbstractAction("Close") {
        public void actionPerformed(ActionEvent e) { fired.add("close"); }
      };
    // The box's items are the actions themselves.
    ActionComboBox box = new ActionComboBox(new Action[] {close, open});
    fired.clear();
    // Selecting fires the action with the command open, the key rather than the name Load.
    box.setSelectedItem(open);
    assertEquals(Arrays.asList("open"), fired);
    close.setEnabled(false);
    // A disabled action cannot be selected: the selection stays on open and nothing fires.
    box.setSelectedItem(close);
    assertEquals(open, box.getSelectedItem());
    assertEquals(Arrays.asList("open"), fired);
    // A new box starts with no selection, so creating it fires nothing.
    assertNull(new ActionComboBox(new Action[] {close, open}).getSelectedItem());
  }

  @Test
  public void checkboxesShowStatesAndToggle() {
    final List clicked = new ArrayList();
    // One state for two items: x starts checked and y, having none, unchecked; the listener
    // records each clicked item.
    CheckboxList list = new CheckboxList(new Object[] {"x", "y"}, new boolean[] {true}, "none",
        e -> clicked.add(e.getActionCommand()));
    JList jl = (JList) list.getViewport().getView();
    Rectangle cell = jl.getCellBounds(1, 1);
    // A click inside y's cell checks y and reports y.
    jl.dispatchEvent(new MouseEvent(jl, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1, 1, false));
    assertEquals(Arrays.asList("y"), clicked);
    assertTrue(((JCheckBox) jl.getModel().getElementAt(0)).isSelected());
    assertTrue(((JCheckBox) jl.getModel().getElementAt(1)).isSelected());
    list.addCheckbox("z");
    assertEquals(3, jl.getModel().getSize());
    // Removed from the end down so each index stays valid; afterwards the same click hits no cell
    // and reports nothing.
    for (int i = 2; i >= 0; i--)
      list.removeCheckbox(i);
    jl.dispatchEvent(new MouseEvent(jl, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1, 1, false));
    assertEquals(Arrays.asList("y"), clicked);

    // Mixed state objects TRUE, 0 and 1.0, with none for d and e; the expected 10100 shows TRUE
    // and 1.0 checked and 0 and the missing ones not.
    CheckboxPanel panel = new CheckboxPanel(new Object[] {"a", "b", "c", "d", "e"},
        new Object[] {Boolean.TRUE, 0, 1.0}, "none", null);
    JPanel grid = (JPanel) panel.getComponent(0);
    String states = "";
    for (int i = 0; i < grid.getComponentCount(); i++)
      states += ((JCheckBox) grid.getComponent(i)).isSelected() ? "1" : "0";
    assertEquals("10100", states);
  }

  @Test
  public void shownCheckboxPanelLaysOutAddedAndRemovedBoxes() throws Exception {
    final CheckboxPanel panel = new CheckboxPanel(new Object[] {"a", "b", "c", "d"}, null);
    final JPanel grid = (JPanel) panel.getComponent(0);
    final JFrame frame = new JFrame();
    try {
      SwingUtilities.invokeAndWait(() -> {
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
      });
      // Gives the frame time to appear before the grid changes.
      Thread.sleep(300);
      SwingUtilities.invokeAndWait(() -> panel.addCheckbox("e"));
      // An empty invokeAndWait lets work queued by addCheckbox run before the checks.
      SwingUtilities.invokeAndWait(() -> { });
      assertTrue(grid.isValid());
      // The fifth box got a real width from layout.
      assertTrue(grid.getComponent(4).getWidth() > 0);
      SwingUtilities.invokeAndWait(() -> panel.removeCheckbox(0));
      SwingUtilities.invokeAndWait(() -> { });
      assertTrue(grid.isValid());
    } finally {
      frame.dispose();
    }
  }

  @Test
  public void radioButtonMenuFollowsController() {
    DefaultListModel model = new DefaultListModel();
    model.addElement("a");
    model.addElement("b");
    SelectionController controller = new SelectionController(model);
    RadioButtonMenu menu = new RadioButtonMenu(controller);
    // A selection made in the controller shows in the menu.
    controller.setSelectedIndex(1);
    assertTrue(menu.getItem(1).isSelected());
    // A click on the menu flows back to the controller.
    menu.getItem(0).doClick();
    assertEquals(0, controller.getSelectedIndex());
    // The menu follows the model, so a new element gets its own item.
    model.addElement("c");
    assertEquals("c", menu.getItem(2).getText());
  }

  @Test
  public void windowBoundsAreSavedAndRestored() throws Exception {
    // A separate user node, removed in finally so no bounds persist after the test.
    Preferences prefs = Preferences.userRoot().node("dkfz-util-ui-test");
    try {
      JFrame w = new JFrame();
      // With nothing stored, the default bounds are applied.
      WindowBoundsPreference wbp = new WindowBoundsPreference(w, prefs, new Rectangle(10, 20, 300, 200));
      assertEquals(new Rectangle(10, 20, 300, 200), w.getBounds());
      w.setBounds(30, 40, 320, 240);
      // windowClosing stores the current bounds; a null event is accepted here.
      wbp.windowClosing(null);
      JFrame w2 = new JFrame();
      // load gives the second frame the stored bounds rather than the default.
      WindowBoundsPreference.load(w2, prefs, new Rectangle(10, 20, 300, 200));
      assertEquals(new Rectangle(30, 40, 320, 240), w2.getBounds());
      w.dispose();
      w2.dispose();
    } finally {
      prefs.removeNode();
    }
  }
}
