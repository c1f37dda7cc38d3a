/*
 * Builds a bean property editor panel on top of DefaultCustomizer, plus static helpers that wrap
 * it in a dialog. Bean info is looked up through OrderedIntrospector, which prefers a class named
 * after the bean with a BeanInfo suffix. With the one-argument constructor, editor registration is
 * left to the superclass. With the two-argument constructor, the given PropertyChangeListener is
 * attached to each editor, and the editors are remembered so switchOff and switchOn can detach and
 * reattach it. Edited values reach the bean through store(); _showCustomizer wires the OK, Cancel
 * and Apply buttons to store() and returnValue, and returns that value once the dialog is shown.
 */
package dkfz.util.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import orbital.moon.awt.DefaultCustomizer;

public class OrderedCustomizer extends DefaultCustomizer {

  static {
    // Loading ArrayEditor registers its array property editors with PropertyEditorManager.
    new ArrayEditor.StringArrayEditor();
  }

  /**
   * Chooses the BeanInfo for a class, giving a class named after the bean with a BeanInfo suffix
   * priority over Introspector.
   */
  public static class OrderedIntrospector {
    public static BeanInfo getBeanInfo(final Class beanClass) throws IntrospectionException {
      String beanInfoName = beanClass.getName() + "BeanInfo";

      try
      // load own type specific introspector pattern to have the priority
      {
        // For bean class a.b.Foo this loads a.b.FooBeanInfo through its no-argument constructor.
        // Any failure (class missing, not a BeanInfo, no usable constructor) is swallowed, and the
        // Introspector fallback below is used.
        return (BeanInfo) Class.forName(beanInfoName).newInstance();
      } catch (final Exception ex) {
        // do nothing
      }

      return Introspector.getBeanInfo(beanClass);
    }
    
    public static BeanInfo getBeanInfo(final Class beanClass, final Class stopClass) throws IntrospectionException {
      String beanInfoName = beanClass.getName() + "BeanInfo";

      try
      // load own type specific introspector pattern to have the priority
      {
        // A BeanInfo found this way is returned as is, so stopClass is not applied to it; only the
        // fallback honours it.
        return (BeanInfo) Class.forName(beanInfoName).newInstance();
      } catch (final Exception ex) {
        // do nothing
      }

      return Introspector.getBeanInfo(beanClass,stopClass);
    }
    
    public static BeanInfo getBeanInfo(final Class beanClass, final int flags) throws IntrospectionException {
      String beanInfoName = beanClass.getName() + "BeanInfo";

      try
      // load own type specific introspector pattern to have the priority
      {
        // Likewise, flags only affect the Introspector fallback.
        return (BeanInfo) Class.forName(beanInfoName).newInstance();
      } catch (final Exception ex) {
        // do nothing
      }

      return Introspector.getBeanInfo(beanClass,flags);
    }

    /**
     * Holds only static methods; the private constructor prevents instances.
     */
    private OrderedIntrospector() {
      super();
    }

  }

  /**
   * Routes this customizer's bean info lookup through OrderedIntrospector.
   */
  protected BeanInfo getBeanInfo(final Class beanClass) throws IntrospectionException {
    return OrderedIntrospector.getBeanInfo(beanClass);
  }

  /**
   * Listener attached to each editor in deferred mode. It is null after the one-argument
   * constructor and in dialogs built by _showCustomizer.
   */
  PropertyChangeListener changeListener;
  /**
   * True only for the one-argument constructor, where editor registration is left to the
   * superclass.
   */
  boolean immediately;
  /**
   * Whether changeListener is currently attached to the editors in listeners. It only becomes true
   * after an editor was added, so listeners is non-null whenever it is true.
   */
  private boolean isOn;

  private LinkedList listeners;

  /**
   * In deferred mode, a null editor or a null changeListener registers nothing, so edits reach the
   * bean only through store().
   */
  protected void registerPropertyChangeUpdater(final PropertyDescriptor bp, final PropertyEditor ed, final Component c) {
    if (immediately) {
      super.registerPropertyChangeUpdater(bp, ed, c);
    } else if (ed != null && changeListener != null) {
      ed.addPropertyChangeListener(changeListener);
      if (listeners == null)
        listeners = new LinkedList();
      listeners.add(ed);
      isOn = true;
    }
  }
  
  public void store() throws InvocationTargetException, IllegalAccessException {
    for (int i=0;i<beanProperties.length;i++) {
      try {
                    // beanProperties and propertyEditors are paired by index. A property without a
                    // write method gives a null method here; the resulting exception is caught
                    // like any other and logged, and the loop goes on with the next property.
                    beanProperties[i].getWriteMethod().invoke(getObject(), propertyEditors[i].getValue());
      } catch (Exception ex) {
        ex.printStackTrace();
        Logger.global.warning("Could not store property "+beanProperties[i].getName());
      }
    }
  }
  
  public void reset() {
    try {
      // Hands the current object to update again; an IntrospectionException is only printed and
      // not passed on.
      update(getObject());
    } catch (IntrospectionException ex) {
      ex.printStackTrace();
    }    
  }
  
  public Object newBean() throws InstantiationException, IllegalAccessException {
    System.out.println("OrderedCustomizer.newBean method reports:\nbean class is: "+getBeanClass().getName());
    // Needs a no-argument constructor on the bean class; the new instance becomes the customized
    // object.
    Object o=getBeanClass().newInstance();
    System.out.println("Object is of instance "+o.getClass().getName());
    setObject(o);
    return o;
  }
  
  /** removes the propertyChangeListener from the registered editors */
  public void switchOff() {
    if (isOn == false) {
      return;
    }
    // isOn being true implies listeners was created in registerPropertyChangeUpdater.
    Iterator i = listeners.iterator();
    while (i.hasNext()) {
      ((PropertyEditor) (i.next())).removePropertyChangeListener(changeListener);
    }
    isOn = false;
  }

  public void switchOn() {
    if (isOn) {
      return;
    }
    // Without any deferred registration there is nothing to reattach, and isOn stays false.
    if (listeners == null) {
      return;
    }
    Iterator i = listeners.iterator();
    while (i.hasNext()) {
      ((PropertyEditor) (i.next())).addPropertyChangeListener(changeListener);
    }
    isOn = true;
  }


  /**
   * Result of the dialog. It stays CANCEL until OK or Cancel is pressed, and _showCustomizer reads
   * it after setVisible returns.
   */
  private int returnValue;

  public static void showCustomizer(Object obj, String title) {
    // Two buttons, OK and Cancel; the result is discarded.
    showCustomizer(obj,title,2,null,null,null);
  }
  
  public static int showCustomizer(Object obj, String title, int buttons) {
    return showCustomizer(obj,title,buttons,null,null,null);
  }
  
  public static int showCustomizer(Object obj, String title, int buttons,
      Object message, HelpBroker broker, String helpID) {
    return showCustomizer(null,obj,title,buttons,message,broker,helpID);
  }
  
  public static int showCustomizer(Frame parent, Object obj, String title, int buttons,
      Object message, HelpBroker broker, String helpID) {
    return _showCustomizer(parent,obj,title,buttons,message,broker,helpID,false);
  }

  public static void showReadOnlyCustomizer(Frame parent, Object obj, String title,
      Object message, HelpBroker broker, String helpID) {
    // One button, so only OK is offered, and store() is never called.
    _showCustomizer(parent,obj,title,1,message,broker,helpID,true);
  }

  // return values of the dialog
  private final static int OK     = 0;
  /**
   * OK and CANCEL are dialog results. APPLY is instead compared with the button count, where 3
   * means OK, Cancel and Apply.
   */
  private final static int CANCEL = 0x02;
  // button count including the Apply button
  private final static int APPLY  = 0x03;

  private final static int _showCustomizer(Frame parent, Object obj, String title, int buttons,
      Object message, HelpBroker broker, String helpID, boolean readOnly) {
    try {
      // A null listener selects deferred mode with nothing attached, so the bean only changes when
      // OK or Apply calls store(). A null obj throws NullPointerException here.
      final OrderedCustomizer oc = new OrderedCustomizer(obj.getClass(), null);



      final JDialog dialog;
      if (parent==null)
        dialog = new JDialog();
      else
        dialog = new JDialog(parent);
      dialog.setTitle(title);
      // Modal unless read-only or buttons is exactly 3. A non-modal dialog returns from setVisible
      // at once, so the caller then gets the CANCEL default rather than the user's choice.
      if (!readOnly && buttons!=APPLY) dialog.setModal(true);
      dialog.setResizable(false);
      javax.swing.border.Border b = BorderFactory.createEmptyBorder(12, 12, 11, 11);
      ((JPanel)dialog.getContentPane()).setBorder(b);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

      if (message!=null) {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        p.setBorder(BorderFactory.createEmptyBorder(0,0,17,0));
        // A Component message is shown as is; any other object is shown as a label of its toString
        // text.
        if (message instanceof java.awt.Component)
          p.add((java.awt.Component)message);
        else
          p.add(new JLabel(message.toString()));
        dialog.getContentPane().add(p,BorderLayout.NORTH);
      }

      oc.setObject(obj);
      if (readOnly) oc.setEditable(false);
      dialog.getContentPane().add(oc,BorderLayout.CENTER);


      JPanel p = new JPanel(new BorderLayout());
      p.setBorder(BorderFactory.createEmptyBorder(17,0,0,0));


      // Uses a single row, and GridLayout adds a column when the Help button makes the count one
      // more than buttons.
      JPanel buttonPanel = new JPanel(new GridLayout(1,buttons,5,0));
      ActionListener actionListener = new ActionListener() {
          public final void actionPerformed(ActionEvent evt) {
          try {
            // Commands are the button labels, so the OK test must match the padded text "  OK  "
            // exactly.
            if (evt.getActionCommand().equals("Apply")) {
              if (!readOnly)
                oc.store();
            } else if (evt.getActionCommand().equals("  OK  ")) {
              if (!readOnly)
                oc.store();
              // Apply stores without closing. OK stores, sets OK and closes. Cancel only sets
              // CANCEL and closes, so edits not yet stored never reach the bean.
              oc.returnValue = OrderedCustomizer.OK;
              dialog.setVisible(false);
              dialog.dispose();
            } else if (evt.getActionCommand().equals("Cancel")) {
              oc.returnValue = OrderedCustomizer.CANCEL;
              dialog.setVisible(false);
              dialog.dispose();
            }
          } catch (InvocationTargetException ex) {
            ex.printStackTrace();
            System.err.println("Could not store.");
          } catch (IllegalAccessException ex) {
            ex.printStackTrace();
            System.err.println("Could not store.");
          }
          }
      };
      if (buttons>0) {
        JButton ok = new JButton("  OK  ");
        ok.addActionListener(actionListener);
        buttonPanel.add(ok);
        // Enter in the dialog triggers OK.
        dialog.getRootPane().setDefaultButton(ok);
      }
      if (buttons>1) {
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(actionListener);
        buttonPanel.add(cancel);
      }
      if (buttons>2) {
        JButton apply = new JButton("Apply");
        apply.addActionListener(actionListener);
        buttonPanel.add(apply);
      }
      // Help is added only when both broker and helpID are given.
      if (broker!=null && helpID!=null) {
        JButton help = new JButton("Help");
        broker.enableHelp(help,helpID,broker.getHelpSet());
        help.addActionListener(new CSH.DisplayHelpFromSource(broker));
        buttonPanel.add(help);
      }

      p.add(buttonPanel,BorderLayout.EAST);
      dialog.getContentPane().add(p,BorderLayout.SOUTH);

      dialog.pack();

      dialog.setLocationRelativeTo(parent);

      // For a modal dialog this blocks until a button or the window close disposes it; closing the
      // window leaves returnValue at CANCEL.
      dialog.setVisible(true);

      // With assertions enabled for this class, any result other than OK or CANCEL raises
      // AssertionError.
      if (assertionsDisabled || oc.returnValue == CANCEL || oc.returnValue == OK) ; else {
        throw new AssertionError("returnValue has illegal value: "+oc.returnValue);
      }
      return oc.returnValue;
    } catch (java.beans.IntrospectionException e) {
      e.printStackTrace();
      System.err.println("Could not show Customizer.");
    }
    // Reached only when building the customizer fails with IntrospectionException.
    return CANCEL; //cancel if exception occured
  }

  /**
   * Resets the mode fields and sets the CANCEL default for returnValue.
   */
  private final void initDefaults() {
    changeListener = null;
    immediately = false;
    isOn = false;
    returnValue = CANCEL;
  }

  public OrderedCustomizer(final Class beanClass) throws IntrospectionException {
    super();
    initDefaults();
    immediately = true;
    // The mode fields are set before init(beanClass), so any call it makes into
    // registerPropertyChangeUpdater sees the chosen mode.
    init(beanClass);
  }

  public OrderedCustomizer(final Class beanClass, final PropertyChangeListener changeListener) throws IntrospectionException {
    super();
    initDefaults();
    this.changeListener = changeListener;
    immediately = false;
    init(beanClass);
  }
  /**
   * Takes the desiredAssertionStatus of OrderedCustomizer itself, reached through its array type.
   */
  private final static boolean assertionsDisabled
    = !OrderedCustomizer[].class.getComponentType().desiredAssertionStatus();
}
