package dkfz.util;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;

/**
 * Base of property editors that show a custom editor component. It keeps
 * the value, tells the listeners when it is set, and gives the plain text
 * form of the value. Subclasses supply getCustomEditor.
 */
public abstract class AbstractPropertyEditor implements PropertyEditor {
  /** the property name passed in the change events; may be null */
  private String name;
  private Object value;
  private boolean customEditor;
  private boolean paintable;
  private boolean inline;
  private PropertyChangeSupport changes;

  /**
   * @param name the name of the property, used in the change events
   * @param value the initial value
   * @param customEditor whether getCustomEditor gives a component
   * @param paintable whether paintValue draws the value's text
   * @param inline whether the custom editor is small enough to sit in line
   *        with the property's label rather than in a dialog of its own
   */
  public AbstractPropertyEditor(String name, Object value, boolean customEditor,
                                boolean paintable, boolean inline) {
    this.name = name;
    this.value = value;
    this.customEditor = customEditor;
    this.paintable = paintable;
    this.inline = inline;
    changes = new PropertyChangeSupport(this);
  }

  /** Stores the value and tells the listeners of the change. */
  public void setValue(Object value) {
    Object old = this.value;
    this.value = value;
    changes.firePropertyChange(name, old, value);
  }

  public Object getValue() {
    return value;
  }

  public boolean supportsCustomEditor() {
    return customEditor;
  }

  public boolean isInlineCustomEditor() {
    return inline;
  }

  public boolean isPaintable() {
    return paintable;
  }

  /** Draws the text of the value into box, if this editor is paintable. */
  public void paintValue(Graphics g, Rectangle box) {
    String text = getAsText();
    if (paintable && text != null) {
      g.drawString(text, box.x, box.y + (box.height + g.getFontMetrics().getAscent()) / 2);
    }
  }

  /** Returns the value's string form, or null for a null value. */
  public String getAsText() {
    Object v = getValue();
    return v == null ? null : v.toString();
  }

  /** Sets the text itself as the value. */
  public void setAsText(String text) {
    setValue(text);
  }

  /** Returns null: the value has no Java initialization form. */
  public String getJavaInitializationString() {
    return null;
  }

  /** Returns null: the value is not chosen from tags. */
  public String[] getTags() {
    return null;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changes.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changes.removePropertyChangeListener(listener);
  }
}
