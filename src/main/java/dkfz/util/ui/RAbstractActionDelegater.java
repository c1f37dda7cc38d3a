package dkfz.util.ui;

import javax.swing.Action;

/**
 * An implementation of the Action interface which can be
 * chained to other listeners by means of
 * an javax.swing.event.EventListenerList.
 */
public abstract class RAbstractActionDelegater extends RAbstractAction {
    
    private javax.swing.event.EventListenerList listenerList = null;

    
    /**
     * Forwards the event, carrying this action's command, to all registered listeners.
     *
     * @param receivedEvent the event that was received
     */
    public void actionPerformed(java.awt.event.ActionEvent receivedEvent) {
	// Created lazily in addActionListener, so null means no listener was ever added.
	if (listenerList == null) return;
      // Guaranteed to return a non-null array
      Object[] listeners = listenerList.getListenerList();
	// Keeps the source and ID but replaces the command with this action's command.
	java.awt.event.ActionEvent event =
	    new java.awt.event.ActionEvent(receivedEvent.getSource(),
					   receivedEvent.getID(),
					   (String)getValue(Action.ACTION_COMMAND_KEY));
      // The list holds class/listener pairs, so listeners sit at odd indices. Walking backwards
      // notifies the most recently added listener first.
      for (int i = listeners.length-2; i>=0; i-=2) {
	((java.awt.event.ActionListener)listeners[i+1]).actionPerformed(event);
      }
    }

    // a static cache
    private static Class actionListenerClass;

    /**
     * Adds an ActionListener.
     * @param l the ActionListener to be added
     */
    public void addActionListener(java.awt.event.ActionListener l) {
	if (listenerList == null) listenerList = new javax.swing.event.EventListenerList();
	// Loads the ActionListener array class and takes its component type, giving ActionListener;
	// the result is cached after the first call.
	listenerList.add((actionListenerClass == null ? (actionListenerClass = classForName("[Ljava.awt.event.ActionListener;",false)) : actionListenerClass), l);
    }
    
    /**
     * Removes an ActionListener.
     * @param l the ActionListener to be removed
     */
    public void removeActionListener(java.awt.event.ActionListener l) {
	if (listenerList == null) return;
	listenerList.remove((actionListenerClass == null ? (actionListenerClass = classForName("[Ljava.awt.event.ActionListener;",false)) : actionListenerClass), l);
    }
      
    /**
     * @see java.lang.Class#forName(String)
     */
    static Class classForName(String className, boolean isArrayClass) {
	try {
	  Class cls = Class.forName(className);
	  // With isArrayClass false, the component type of the loaded class is returned.
	  return (isArrayClass ? cls : cls.getComponentType());
	} catch (ClassNotFoundException cnfe) {
	  throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
	}
    }

}
