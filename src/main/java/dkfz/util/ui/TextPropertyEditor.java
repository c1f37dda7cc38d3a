package dkfz.util.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implements the PropertyEditor interface for character Strings. Object property
 * is a JTextArea with default size 4x25
 */
public class TextPropertyEditor implements PropertyEditor{
    private Collection listeners;

    private JScrollPane scroll;

    private JTextArea text;

    private String data;

    /**
     * Line feeds become spaces, so data never holds a line feed even when the text area shows
     * several lines.
     */
    private final void setData(String s){
        StringBuffer buf = new StringBuffer(s);
        // replace all LF through spaces
        for(int x = s.indexOf('\n'); x != -1; x = buf.toString().indexOf('\n')){
            buf.setCharAt(x, ' ');
        }
        data = buf.toString();
    }

    public boolean isInlineCustomEditor(){
        return true;
    }

    public String getAsText(){
        return data;
    }

    public void setAsText(String s){
        setData(s);
        // setText raises document events, whose listener stores the text again and fires a
        // property change.
        text.setText(data);
    }

    /**
     * Returns the string "new String("+data+"), where data is the character String of the editor
     * with its backslashes and double quotes escaped.
     * @see java.beans.PropertyEditor
     */
    public String getJavaInitializationString(){
        return "new String("+ArrayEditor.literal(String.valueOf(data))+")";
    }

    /** returns null */
    public String[] getTags(){
        return null;
    }

    /**
     * Returns the character String stored in this editor.
     */
    public Object getValue(){
        return data;
    }

    /**
     * Sets the value of the underlying object the editor steers.
     * @param o Object with a character String as value. If it's null, "" is set, if its type is wrong
     * a ClassCastException is thrown.
     */
    public void setValue(Object o){
        if(o == null){
            // Returns before the explicit fire. Clearing a non-empty area still fires through the
            // document listener.
            setData("");
            text.setText("");
            return;
        } else if (o instanceof String){
            setData((String)o);
            text.setText(data);
        } else {
            throw new ClassCastException("Value is not String, but " + o.getClass().getName());
        }
        firePropertyChange();
    }

    public boolean supportsCustomEditor(){
        return true;
    }

    public Component getCustomEditor(){
        // Reloads the area from data, so line feeds typed there are replaced by spaces when the
        // editor is fetched again.
        text.setText((String)getValue());
        return scroll;
    }    

    /** Returns false */
    public boolean isPaintable(){
        return false;
    }

    public void paintValue(Graphics g, Rectangle r){
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener){
        if(this.listeners == null){
            this.listeners = new LinkedList();
        }
        this.listeners.add(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener){
        if(this.listeners == null) { return ; }
        this.listeners.remove(listener);
    }

    public void firePropertyChange(){
        if(listeners == null) { return ; }
        Logger.global.fine("StateEditor fires PropertyChange to "+listeners.size()+ " listeners: \n");
        HashSet listenerCopy;
        // Listeners are copied under the lock so they can add or remove themselves during
        // dispatch. A listener added twice is called once.
        synchronized(listeners){ listenerCopy = new HashSet(listeners); }
        // A null property name and null old value mark an unspecified change.
        PropertyChangeEvent event = new PropertyChangeEvent(this, null, null, getValue());
        for(Iterator iter = listenerCopy.iterator(); iter.hasNext();){
            PropertyChangeListener listener = (PropertyChangeListener)iter.next();
            listener.propertyChange(event);
            Logger.global.fine("Listener is: "+listener.getClass().getName()+'\n'+listener);
        }
    }

    private final void createScrollPane(){
        // Using that class, we allow disabling the field
        scroll = new JScrollPane(){
                // Passes the enabled state on to the text area in the viewport. The view is null
                // until the constructor sets it.
                public final void setEnabled(boolean isEnabled){
                    super.setEnabled(isEnabled);
                    if ((getViewport()!= null) && (getViewport().getView() != null)) {
                        getViewport().getView().setEnabled(isEnabled);
                    }
                }
            };
    }

    public TextPropertyEditor()
    {
        createScrollPane();

        text = new JTextArea(4, 25);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        scroll.setViewportView(text);
        
        DocumentListener listener = new DocumentListener(){
                public final void changedUpdate(DocumentEvent e){
                    // attribute changes are ignored
                }

                public final void insertUpdate(DocumentEvent e){
                    // Every insert or removal, each keystroke included, updates data and notifies
                    // listeners.
                    setData(text.getText());
                    firePropertyChange();
                }

                public final void removeUpdate(DocumentEvent e){
                    setData(text.getText());
                    firePropertyChange();
                }
            };
        text.getDocument().addDocumentListener(listener);
    }

} // TextPropertyEditor
