package dkfz.util.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Menubar Containers do not support Icons and combo boxes (as a replacement
 * for the Menubar) that support Icons are not connectable to <code>Action</code>s.<br>
 * This connection is solved by this class.
 * Each Action that is added to this ComboBox is connected with the ComboBox
 * by a PropertyChangeListener, that will change the appearance of the ComboBox
 * when the states of the Action change.
 * <p>
 * <b>IMPORTANT:</b> this calculates the width of the maximum width of the BoxItem
 * from the Action-names. A change of the Names of the Actions later on would not
 * change the maximum-size.
 * 
 */
public class ActionComboBox extends JComboBox{

    /**
     * Taken from the font at construction. A later font change doesn't alter the widths computed
     * in addItem and insertItemAt.
     */
    private FontMetrics fm;
    /**
     * Maps each Action to its listener, so the listener can be detached when the Action is
     * removed.
     */
    private HashMap actionPCLs;

	private final void init(){
		fm = this.getFontMetrics(this.getFont());
		actionPCLs = new HashMap();
	}

    //add
    public void addItem(Action a){
        super.addItem(a);
        PropertyChangeListener pcl = this.createInnerActionPCL(a);
        this.actionPCLs.put(a,pcl);
        a.addPropertyChangeListener(pcl);

        //sets the new size of the ComboBox if it changed
        //due to the new Item
        String s = (String)a.getValue(Action.NAME);
        // The maximum width only grows: name width plus 50 pixels, e.g. a 120-pixel name gives
        // 170. Action.NAME must be a String.
        if ((fm.stringWidth(s) + 50) > this.getMaximumSize().width)
            this.setMaximumSize(new Dimension((fm.stringWidth(s) + 50),
                                               this.getMaximumSize().height));
    }

    //insert
    public void insertItemAt(Action a, int index){
        // Same listener and width handling as addItem(Action), at the given index.
        super.insertItemAt(a, index);
        PropertyChangeListener pcl = this.createInnerActionPCL(a);
        this.actionPCLs.put(a,pcl);
        a.addPropertyChangeListener(pcl);

        //sets the new size of the ComboBox if it changed
        //due to the new Item
        String s = (String)a.getValue(Action.NAME);
        if ((fm.stringWidth(s) + 50) > this.getMaximumSize().width)
            this.setMaximumSize(new Dimension((fm.stringWidth(s) + 50),
                                               this.getMaximumSize().height));
    }

    //select: a disabled Action is ignored, so choosing one performs nothing
    public void setSelectedItem(Object anObject){
        if (anObject instanceof Action && !((Action)anObject).isEnabled())
            return;
        super.setSelectedItem(anObject);
    }

    //remove methods
    public void removeItem(Action a){
        //remove PCL
        this.clearAction(a);
        // Detached first, so the removed Action no longer repaints this box.
        super.removeItem(a);
    }

    public void removeItemAt(int index){
        Object o = this.getItemAt(index);
        // Only Actions have listeners; other items are removed without cleanup.
        if (o instanceof Action)
            this.clearAction((Action)o);
        super.removeItemAt(index);
    }

    public void removeAllItems(){
        // Every listener is detached before the map and the items are cleared.
        for (Iterator it = this.actionPCLs.keySet().iterator(); it.hasNext(); ){
            Action a = (Action)it.next();
            a.removePropertyChangeListener((PropertyChangeListener)this.actionPCLs.get(a));
        }
        this.actionPCLs.clear();
        super.removeAllItems();
    }



    //
    //auxiliary methods und classes
    //

    //remove the PCL from the action...
    private final void clearAction(Action a){
        PropertyChangeListener pcl = (PropertyChangeListener)this.actionPCLs.get(a);
        if (pcl != null){
            a.removePropertyChangeListener(pcl);
            this.actionPCLs.remove(a);
        }
    }

    private final PropertyChangeListener createInnerActionPCL(Action a){
		return new ActionPropertyChangeListener(this, a);
	}

    //
    //private implementation classes
    //
    private static class ActionPropertyChangeListener extends AbstractActionPropertyChangeListener {
    	ActionPropertyChangeListener(ActionComboBox acb, Action a){
    		super(acb, a);
    	}
    	public void propertyChange(PropertyChangeEvent pce){
    		String s = pce.getPropertyName();
    		// The box is held weakly. null means it has been collected, so the listener removes
    		// itself from the Action.
    		JComboBox cb = (JComboBox)this.getTarget();
    		if (cb == null)
    			((Action)pce.getSource()).removePropertyChangeListener(this);
    		else {
    			if (s.equals(Action.NAME))
    				cb.repaint();
    			else if (s.equals("enabled"))
    				cb.repaint();
    			else if (s.equals(Action.SMALL_ICON)){
    				// Icon and mnemonic changes can change the cell size, so layout is
    				// invalidated. Name and enabled changes only repaint.
    				cb.invalidate();
    				cb.repaint();
    			}
    			else if (s.equals(Action.MNEMONIC_KEY)){
    				cb.invalidate();
    				cb.repaint();
    			}
    		}
    	}
    }

    //Renderer für Icon-Darstellung
    private static class IconComboBoxRenderer extends JLabel implements ListCellRenderer {

        public IconComboBoxRenderer(){
            this.setOpaque(true);
            this.setVerticalAlignment(SwingConstants.CENTER);
        }

        /**
         * A disabled Action is drawn with normal colours and as disabled, even when selected. A
         * null value, as for an empty selection, draws a blank cell.
         */
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus){

            //setting the color    (text and background)
            if (value != null){
                if (!((Action)value).isEnabled()){
                    this.setBackground(list.getBackground());
                    this.setForeground(list.getForeground());
                    this.setEnabled(false);
                }
                else if (isSelected){
                    this.setEnabled(true);
                    this.setBackground(list.getSelectionBackground());
                    this.setForeground(list.getSelectionForeground());
                }
                else{
                    this.setEnabled(true);
                    this.setBackground(list.getBackground());
                    this.setForeground(list.getForeground());
                }
            } else{
                this.setEnabled(true);
                this.setBackground(list.getBackground());
                this.setForeground(list.getForeground());
            }

            //setting the icon and font
            if (value != null){
                this.setIcon((Icon)((Action)value).getValue(Action.SMALL_ICON));
                this.setFont(list.getFont());
                // NAME must be non-null here.
                this.setText(((Action)value).getValue(Action.NAME).toString());
            } else {
                this.setIcon(null);
                this.setFont(list.getFont());
                this.setText("");
            }
            return this;
        }
    }

    /**
     * Undoes the selection of a disabled Action by reselecting the item that was deselected just
     * before. If nothing was selected before, as when a disabled Action is the first item added,
     * the selection is cleared.
     */
    private class EnabledHandler implements ItemListener{

        Object oldItem;
        private boolean enabledCheck;

        private final void init(){enabledCheck = true;}

        private EnabledHandler(){super();init();}

        public void itemStateChanged(ItemEvent evt){
            // DESELECTED arrives before SELECTED, so oldItem holds the previous selection when a
            // disabled item is chosen.
            if (this.enabledCheck && evt.getStateChange() == ItemEvent.DESELECTED){
                this.oldItem = evt.getItem();
            }
            else if (evt.getStateChange() == ItemEvent.SELECTED){
                if (this.enabledCheck && !((Action)evt.getItem()).isEnabled()){
                    // If the previous item is also disabled, the check is suspended for the events
                    // of the reselection itself. This keeps two disabled items from bouncing back
                    // and forth. The next SELECTED event turns the check back on.
                    if (this.oldItem != null && !((Action)this.oldItem).isEnabled())
                        this.enabledCheck = false;
                    ActionComboBox.this.setSelectedItem(this.oldItem);
                }
                else {this.enabledCheck = true;}
            }
        }
    }

    private class ActionDelegater implements ActionListener {
        public void actionPerformed(ActionEvent evt){
            // Forwards the event to the selected Action with its ACTION_COMMAND_KEY as command.
            // Disabled Actions and an empty selection are ignored.
            Action a = (Action)ActionComboBox.this.getSelectedItem();
			if (a != null && a.isEnabled()){
	            String s = (String)a.getValue(Action.ACTION_COMMAND_KEY);
				a.actionPerformed(new ActionEvent(evt.getSource(),evt.getID(), s));
			}
        }
    }


    //
    //constructors
    //
    public ActionComboBox() {
        super();
        this.init();
        // Starts at the minimum size; addItem and insertItemAt widen it per item.
        this.setMaximumSize(this.getMinimumSize());
        this.setRenderer(new IconComboBoxRenderer());

        this.addActionListener(new ActionDelegater());

        //ItemListener für die enableCheck implementation
        this.addItemListener(new EnabledHandler());
    }

    public ActionComboBox(Action [] menuItems) {
        // Items are added in array order.
        this();
        for (int i = 0; i < menuItems.length; i++)
            this.addItem(menuItems[i]);
    }

}
