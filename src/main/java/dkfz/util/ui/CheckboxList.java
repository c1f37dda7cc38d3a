/*
 * Presents a list of labelled checkboxes inside a scroll pane, or just a label with the empty text
 * when no labels are given. The constructors route through the protected one, which stores each
 * label as a JCheckBox in a DefaultListModel. The renderer paints those same checkbox objects. A
 * mouse listener turns clicks on the list into clicks on the checkbox under the pointer, so the
 * shared ActionListener is told of each toggle. addCheckbox and removeCheckbox change the model
 * afterwards and need a list built from non-empty labels.
 */
package dkfz.util.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * This class creates a JScrollPane containing a JList filled with checkboxes. 
 */
public class CheckboxList extends JScrollPane {
    /** The JList containing the checkboxes */
    private JList list;
    /**
     * Kept so that checkboxes added later report to the same listener as the initial ones; it
     * stays null when the list was built empty.
     */
    private ActionListener checkboxListener;
    
    /**
     * Adds the given checkbox to the JList filled with checkboxes.
     * @param object The text for the new checkbox.
     * @throws IllegalStateException
     */
	public void addCheckbox(Object object) throws IllegalStateException {
        // The list exists only if the constructor received at least one label, so an empty widget
        // rejects additions.
        if (this.list!=null) {
		    JCheckBox checkbox=new JCheckBox(object.toString());
            checkbox.addActionListener(checkboxListener);
            ((DefaultListModel)list.getModel()).addElement(checkbox);
        } else {
            throw new IllegalStateException("Adding checkbox not possible,"
                                            +"because of empty initialization!");
        }		
	}
	
    /**
     * Removes the checkbox with the given index.
     * @param index The index of the checkbox to remove.
     * @throws IllegalStateException
     */
	public void removeCheckbox(int index) throws IllegalStateException {
        // Same precondition as addCheckbox; an index outside the model makes DefaultListModel
        // throw.
        if (this.list!=null) {
            ((DefaultListModel)list.getModel()).remove(index);
        } else {
            throw new IllegalStateException("Removing checkbox not possible,"
                                            +"because of empty initialization!");
        }
	}
	
	/**
	 * A Boolean is used as is and any non-zero Integer selects. A Float or Double selects only
	 * within 0.0001 of 1, so 0.99995 selects and 0.5 does not. Null and other types leave the
	 * checkbox unselected.
	 */
	private final void setCheckboxState(JCheckBox checkbox,Object state) {
		if (state==null) return;
		if (state instanceof Boolean) {
			checkbox.setSelected(((Boolean)state).booleanValue());
		} else if (state instanceof Integer) {
			checkbox.setSelected((((Integer)state).intValue()==0?false:true));
		} else if (state instanceof Float) {
			checkbox.setSelected(Math.abs(((Float)state).floatValue()-1.0f)<0.0001f);
		} else if (state instanceof Double) {
			checkbox.setSelected(Math.abs(((Double)state).doubleValue()-1.0)<0.0001);
		} 
	}
	
	public CheckboxList(Object[] labels,ActionListener checkboxListener) {
        // The cast to Object picks the protected constructor; an uncast null would match both
        // array overloads.
        this(labels,(Object)null,"No Data available!",checkboxListener);
	}
    
    public CheckboxList(Object[] labels,boolean[] enabled,String emptyText,ActionListener checkboxListener) {
        // Without the cast this call would resolve to this same constructor.
        this(labels,(Object)enabled,emptyText,checkboxListener);
    }
    
    public CheckboxList(Object[] labels,Object[] enabled,String emptyText,ActionListener checkboxListener) {
        this(labels,(Object)enabled,emptyText,checkboxListener);
    }
    
	/**
	 * enabled may be a boolean[], an Object[] or null. Checkboxes past the end of a shorter array
	 * stay unselected.
	 */
	protected CheckboxList(Object[] labels,Object enabled,String emptyText,ActionListener checkboxListener) {
		if (labels==null || labels.length==0) {
			this.setViewportView(new JLabel(emptyText));
		} else {
            this.checkboxListener=checkboxListener;
            int max=labels.length;
            JCheckBox checkbox;
            // A single listener instance is shared by every initial checkbox.
            CheckboxStateListener csl=new CheckboxStateListener();
            DefaultListModel model=new DefaultListModel();
            list=new JList(model);
            list.setCellRenderer(new CheckboxListRenderer());
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Renderer components only paint and get no mouse events, so clicks must be caught on
            // the list itself.
            list.addMouseListener(new CheckboxListSelectionListener());
			this.setViewportView(list);
            for (int i=0;i<max;i++) {
                // A null label throws a NullPointerException here.
                checkbox=new JCheckBox(labels[i].toString());						
                // The state is set before listeners are attached, so the initial state fires no
                // events.
                if (enabled!=null) {
                    if (enabled instanceof Object[] && ((Object[])enabled).length>i) {
                        setCheckboxState(checkbox,((Object[])enabled)[i]);
                    } else if (enabled instanceof boolean[] && ((boolean[])enabled).length>i) {
                        checkbox.setSelected(((boolean[])enabled)[i]);
                    }
                }
                checkbox.addActionListener(checkboxListener);
                checkbox.addItemListener(csl);
                model.addElement(checkbox);
			}
		}
	}
	
    private class CheckboxListSelectionListener extends MouseAdapter {
		@Override
        public void mouseClicked(MouseEvent e) {
			JList list=(JList)e.getSource();
			// For a click below the last cell, locationToIndex returns the nearest cell; it
			// returns -1 only for an empty list.
			int clickedIndex=list.locationToIndex(e.getPoint());
			if (clickedIndex==-1) return;
			JCheckBox checkbox=(JCheckBox)list.getModel().getElementAt(clickedIndex);
			// doClick toggles the checkbox and fires its action and item listeners.
			checkbox.doClick();
			list.clearSelection();
			// Leaves the clicked row as the only selected row, whatever the item listener did
			// during doClick.
			list.setSelectedIndex(clickedIndex);
		}
	}
	
	private class CheckboxStateListener implements ItemListener {
		@Override
        public void itemStateChanged(ItemEvent e) {
			if (!(e.getSource() instanceof JCheckBox)) {
				return;
			}
			// Looks the checkbox up by identity in the model to find its row.
			list.setSelectedIndex(((DefaultListModel)list.getModel()).indexOf(e.getSource()));
			list.clearSelection();	
		}
	}
	
    private class CheckboxListRenderer implements ListCellRenderer {
	  @Override
      public Component getListCellRendererComponent(
	    JList list,
	    Object value,            // value to display
	    int index,               // cell index
	    boolean isSelected,      // is selected
	    boolean cellHasFocus     // cell has focus?
	  ) {
		// The model holds JCheckBox objects, so the stored component itself is restyled and
		// returned on every paint.
		JCheckBox checkbox=(JCheckBox)value;
		if (isSelected) {
			checkbox.setBackground(list.getSelectionBackground());
			checkbox.setForeground(list.getSelectionForeground());
		} else {
			checkbox.setBackground(list.getBackground());
			checkbox.setForeground(list.getForeground());
		}
		// Mirrors the list's enabled state so a disabled list shows greyed checkboxes.
		checkbox.setEnabled(list.isEnabled());
		checkbox.setFont(list.getFont().deriveFont(Font.PLAIN));
		checkbox.setBorderPaintedFlat(true);
		checkbox.setOpaque(true);
        // The 7-pixel left border indents the box from the list edge.
        checkbox.setBorder(BorderFactory.createEmptyBorder(0,7,0,0));
        return checkbox;
      }
    }
}
