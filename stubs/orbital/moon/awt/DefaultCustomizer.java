// Stand-in for the Orbital library class orbital.moon.awt.DefaultCustomizer, written from this
// project's callers.
package orbital.moon.awt;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Bean editor panel: one label and one editor component per readable and writable property.
 * Property change events (named after the bean property) are fired whenever an edit is written
 * into the bean.
 */
public class DefaultCustomizer extends JPanel implements Customizer {
  private static final Logger logger = Logger.getLogger(DefaultCustomizer.class.getName());

  /** The edited properties; entry i is edited by propertyEditors[i]. */
  protected PropertyDescriptor[] beanProperties;
  protected PropertyEditor[] propertyEditors;
  private Component[] editorComponents;
  private Class beanClass;
  private Object bean;
  /** Set while setObject loads the editors, so that loading writes nothing back. */
  private boolean loading;

  public DefaultCustomizer() {
    super(new GridBagLayout());
  }

  protected BeanInfo getBeanInfo(Class beanClass) throws IntrospectionException {
    return Introspector.getBeanInfo(beanClass);
  }

  /**
   * Introspects beanClass and lays out an editor for each editable property that has a property
   * editor.
   */
  protected void init(Class beanClass) throws IntrospectionException {
    this.beanClass = beanClass;
    PropertyDescriptor[] all = getBeanInfo(beanClass).getPropertyDescriptors();
    List props = new ArrayList();
    List eds = new ArrayList();
    for (int i = 0; all != null && i < all.length; i++) {
      PropertyDescriptor pd = all[i];
      if (pd.getReadMethod() == null || pd.getWriteMethod() == null || pd.isHidden()
          || pd.getPropertyType() == null)
        continue;
      PropertyEditor ed = pd.createPropertyEditor(null);
      if (ed == null)
        ed = PropertyEditorManager.findEditor(pd.getPropertyType());
      if (ed == null)
        continue;
      props.add(pd);
      eds.add(ed);
    }
    beanProperties = (PropertyDescriptor[]) props.toArray(new PropertyDescriptor[0]);
    propertyEditors = (PropertyEditor[]) eds.toArray(new PropertyEditor[0]);
    editorComponents = new Component[beanProperties.length];

    removeAll();
    GridBagConstraints gc = new GridBagConstraints();
    gc.insets = new Insets(2, 2, 2, 2);
    for (int i = 0; i < beanProperties.length; i++) {
      gc.gridy = i;
      gc.gridx = 0;
      gc.weightx = 0;
      gc.fill = GridBagConstraints.NONE;
      gc.anchor = GridBagConstraints.EAST;
      JLabel label = new JLabel(beanProperties[i].getDisplayName());
      label.setToolTipText(beanProperties[i].getShortDescription());
      add(label, gc);
      gc.gridx = 1;
      gc.weightx = 1;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.anchor = GridBagConstraints.WEST;
      editorComponents[i] = createEditorComponent(propertyEditors[i]);
      add(editorComponents[i], gc);
      registerPropertyChangeUpdater(beanProperties[i], propertyEditors[i], editorComponents[i]);
    }
    revalidate();
  }

  /**
   * The editor's custom editor, a combo box of its tags, or a text field that passes each edit
   * the editor accepts on as it is typed and puts back rejected text on Enter and on focus loss.
   * The component follows later changes of the editor's value.
   */
  private Component createEditorComponent(final PropertyEditor ed) {
    if (ed.supportsCustomEditor() && ed.getCustomEditor() != null)
      return ed.getCustomEditor();
    if (ed.getTags() != null) {
      final JComboBox box = new JComboBox(ed.getTags());
      box.setSelectedItem(ed.getAsText());
      box.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Object sel = box.getSelectedItem();
            if (sel != null && !sel.equals(ed.getAsText()))
              commit(ed, sel.toString(), null);
          }
        });
      ed.addPropertyChangeListener(new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent e) {
            box.setSelectedItem(ed.getAsText());
          }
        });
      return box;
    }
    final JTextField field = new JTextField(ed.getAsText(), 12);
    // Set while the field's text passes to the editor or back, so neither echoes the other.
    final boolean[] syncing = new boolean[1];
    field.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
          if (syncing[0])
            return;
          syncing[0] = true;
          try {
            ed.setAsText(field.getText());
          } catch (IllegalArgumentException ex) {
            // Left in the field until Enter or focus loss puts back the editor's value.
          } finally {
            syncing[0] = false;
          }
        }
        public void removeUpdate(DocumentEvent e) {
          insertUpdate(e);
        }
        public void changedUpdate(DocumentEvent e) {
        }
      });
    field.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          commit(ed, field.getText(), field);
        }
      });
    field.addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {
          commit(ed, field.getText(), field);
        }
      });
    ed.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
          if (syncing[0])
            return;
          syncing[0] = true;
          try {
            field.setText(ed.getAsText());
          } finally {
            syncing[0] = false;
          }
        }
      });
    return field;
  }

  /** Passes changed text to the editor; text the editor rejects is replaced by its value. */
  private void commit(PropertyEditor ed, String text, JTextField field) {
    String old = ed.getAsText();
    if (text.equals(old == null ? "" : old))
      return;
    try {
      ed.setAsText(text);
    } catch (IllegalArgumentException ex) {
      logger.info("Rejected value \"" + text + "\": " + ex.getMessage());
      if (field != null)
        field.setText(old);
    }
  }

  /**
   * Writes every change of the editor into the bean at once and fires a property change event
   * for it.
   */
  protected void registerPropertyChangeUpdater(final PropertyDescriptor bp, final PropertyEditor ed, Component c) {
    ed.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
          if (loading || bean == null)
            return;
          try {
            Object old = bp.getReadMethod().invoke(bean);
            bp.getWriteMethod().invoke(bean, ed.getValue());
            firePropertyChange(bp.getName(), old, ed.getValue());
          } catch (Exception ex) {
            logger.log(Level.WARNING, "Could not write property " + bp.getName(), ex);
          }
        }
      });
  }

  public Object getObject() {
    return bean;
  }

  /** Shows bean: each editor is loaded from the bean's read method. */
  public void setObject(Object bean) {
    this.bean = bean;
    if (bean == null || beanProperties == null)
      return;
    loading = true;
    try {
      for (int i = 0; i < beanProperties.length; i++) {
        Method read = beanProperties[i].getReadMethod();
        try {
          propertyEditors[i].setValue(read.invoke(bean));
        } catch (Exception ex) {
          logger.log(Level.WARNING, "Could not read property " + beanProperties[i].getName(), ex);
        }
      }
    } finally {
      loading = false;
    }
  }

  public Class getBeanClass() {
    return beanClass;
  }

  /** Enables or disables editing in all editor components. */
  public void setEditable(boolean editable) {
    for (int i = 0; editorComponents != null && i < editorComponents.length; i++) {
      if (editorComponents[i] instanceof JTextField)
        ((JTextField) editorComponents[i]).setEditable(editable);
      else
        editorComponents[i].setEnabled(editable);
    }
  }

  /**
   * Re-reads the editors from bean, introspecting anew if bean is of another class than the one
   * shown.
   */
  public void update(Object bean) throws IntrospectionException {
    if (bean != null && bean.getClass() != beanClass)
      init(bean.getClass());
    setObject(bean);
  }
}
