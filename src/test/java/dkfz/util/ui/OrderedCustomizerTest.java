/*
 * Edits small beans through OrderedCustomizer and checks what reaches the bean: at once, only
 * through store, for an array value, and from the read-only and OK dialogs. A property's editor is
 * found as the component right after its label, and typing ends with a synthetic Enter. Dialog
 * tests open the customizer with invokeLater, wait on the test thread for its window by title,
 * then act on it with invokeAndWait. The last test checks the Java source strings that array and
 * text editors produce.
 */
package dkfz.util.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Edits a bean through the text fields of an OrderedCustomizer.
 */
public class OrderedCustomizerTest {

  /**
   * Defaults a and 1 let the assertions tell edited values from untouched ones.
   */
  public static class Bean {
    private String name = "a";
    private int count = 1;
    public String getName() { return name; }
    public void setName(String n) { name = n; }
    public int getCount() { return count; }
    public void setCount(int c) { count = c; }
  }

  /** The editor component that follows the label of the property. */
  private static JTextField field(OrderedCustomizer oc, String property) {
    // Relies on each label being added directly before its editor; the last component is skipped
    // since nothing follows it.
    Component[] cs = oc.getComponents();
    for (int i = 0; i < cs.length - 1; i++)
      if (cs[i] instanceof JLabel && property.equals(((JLabel) cs[i]).getText()))
        return (JTextField) cs[i + 1];
    throw new AssertionError("no editor for " + property);
  }

  /** Types text and presses Enter. */
  private static void type(JTextField f, String text) {
    f.setText(text);
    // postActionEvent fires the field's action listeners as Enter would.
    f.postActionEvent();
  }

  @Test
  public void immediateModeWritesEditIntoBean() throws Exception {
    Bean bean = new Bean();
    OrderedCustomizer oc = new OrderedCustomizer(Bean.class);
    // Built without a listener; in this case the edit must reach the bean as soon as Enter is
    // pressed.
    oc.setObject(bean);
    assertEquals("1", field(oc, "count").getText());
    type(field(oc, "count"), "42");
    assertEquals(42, bean.getCount());
    // Only the edited property changes.
    assertEquals("a", bean.getName());
  }

  @Test
  public void storeWritesEditorValues() throws Exception {
    final boolean[] heard = new boolean[1];
    Bean bean = new Bean();
    // Built with a listener; in this case edits must be reported to it but held back from the bean
    // until store.
    OrderedCustomizer oc = new OrderedCustomizer(Bean.class, new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) { heard[0] = true; }
      });
    oc.setObject(bean);
    // Reset after setObject so only the typed edits count.
    heard[0] = false;
    type(field(oc, "name"), "b");
    type(field(oc, "count"), "7");
    assertTrue(heard[0]);
    // Still the old name, since nothing is written before store.
    assertEquals("a", bean.getName());
    oc.store();
    assertEquals("b", bean.getName());
    assertEquals(7, bean.getCount());
  }

  public static class ArrayBean {
    private int[] values = {1, 2, 3};
    public int[] getValues() { return values; }
    public void setValues(int[] v) { values = v; }
  }

  @Test
  public void arrayPropertyIsEditedAsArray() throws Exception {
    ArrayBean bean = new ArrayBean();
    OrderedCustomizer oc = new OrderedCustomizer(ArrayBean.class);
    oc.setObject(bean);
    // The array shows in brace form; typing a shorter list replaces the whole array.
    assertEquals("{1,2,3}", field(oc, "values").getText());
    type(field(oc, "values"), "{4,5}");
    assertArrayEquals(new int[] {4, 5}, bean.getValues());
  }

  private static JButton button(Container c, String text) {
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (cs[i] instanceof JButton && text.equals(((JButton) cs[i]).getText()))
        return (JButton) cs[i];
      // Depth-first through nested containers; the first match wins, and null means none.
      JButton b = cs[i] instanceof Container ? button((Container) cs[i], text) : null;
      if (b != null)
        return b;
    }
    return null;
  }

  /** Waits for the showing dialog of that title. */
  private static JDialog dialog(String title) throws InterruptedException {
    JDialog dialog = null;
    // Polls up to 100 times at 100 ms, so a dialog not shown within about ten seconds gives null.
    for (int i = 0; i < 100 && dialog == null; i++) {
      Thread.sleep(100);
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle()))
          dialog = (JDialog) w;
    }
    return dialog;
  }

  @Test
  public void readOnlyCustomizerLeavesBeanAsItWas() throws Exception {
    final Bean bean = new Bean();
    // Opened with invokeLater so the test thread can go on to find the dialog by its title.
    SwingUtilities.invokeLater(() -> OrderedCustomizer.showReadOnlyCustomizer(null, bean, "read only", null, null, null));
    final JDialog d = dialog("read only");
    SwingUtilities.invokeAndWait(() -> {
      Container pane = d.getContentPane();
      // The customizer is the component in the center of the content pane's BorderLayout.
      OrderedCustomizer oc = (OrderedCustomizer) ((BorderLayout) pane.getLayout()).getLayoutComponent(BorderLayout.CENTER);
      assertFalse(field(oc, "count").isEditable());
      // Typing into the non-editable field and pressing Enter must still leave count at 1 after
      // OK.
      type(field(oc, "count"), "9");
      button(pane, "  OK  ").doClick();
    });
    // OK disposes the dialog.
    assertFalse(d.isDisplayable());
    assertEquals(1, bean.getCount());
  }

  @Test
  public void okStoresTextTypedWithoutEnterOrFocusLoss() throws Exception {
    final Bean bean = new Bean();
    SwingUtilities.invokeLater(() -> OrderedCustomizer.showCustomizer(bean, "typed"));
    final JDialog d = dialog("typed");
    SwingUtilities.invokeAndWait(() -> {
      Container pane = d.getContentPane();
      OrderedCustomizer oc = (OrderedCustomizer) ((BorderLayout) pane.getLayout()).getLayoutComponent(BorderLayout.CENTER);
      // selectAll and replaceSelection change the text without Enter or focus loss, so OK must
      // pick up 42 without an action or focus event.
      field(oc, "count").selectAll();
      field(oc, "count").replaceSelection("42");
      button(pane, "  OK  ").doClick();
    });
    assertEquals(42, bean.getCount());
  }

  @Test
  public void javaInitializationStringsAreJavaSource() {
    // Each expected string is Java source: boxed values as constructor calls, a quote char escaped
    // as backslash-quote, a float with an f suffix, and a string's quotes and backslash escaped.
    ArrayEditor e = new ArrayEditor.IntegerArrayEditor();
    e.setValue(new Integer[] {1, 2});
    assertEquals("new java.lang.Integer[] {new java.lang.Integer(1),new java.lang.Integer(2)}", e.getJavaInitializationString());
    e = new ArrayEditor.charArrayEditor();
    e.setValue(new char[] {'a', '\''});
    assertEquals("new char[] {'a','\\''}", e.getJavaInitializationString());
    e = new ArrayEditor.floatTypeArrayEditor();
    e.setValue(new float[] {1.5f});
    assertEquals("new float[] {1.5f}", e.getJavaInitializationString());
    TextPropertyEditor t = new TextPropertyEditor();
    t.setValue("a \"b\" c:\\");
    assertEquals("new String(\"a \\\"b\\\" c:\\\\\")", t.getJavaInitializationString());
  }
}
