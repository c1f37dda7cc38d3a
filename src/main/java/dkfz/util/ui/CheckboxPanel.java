/*
 * Lays out labelled checkboxes in a roughly square grid inside a horizontal panel, or shows only
 * the empty text when no labels are given. The constructors funnel into the protected one, which
 * sets each initial checked state and attaches the shared ActionListener. addCheckbox grows the
 * grid row count as the count passes square numbers, and removeCheckbox removes by index. Both
 * need the grid panel, which exists only for non-empty labels.
 */
package dkfz.util.ui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class creates a JPanel containing a sufficient grid filled with checkboxes. 
 */
public class CheckboxPanel extends JPanel {
    /** The JPanel containing the checkboxes */
    private JPanel checkboxPanel;
    /**
     * Reused by addCheckbox; null when the panel was built empty.
     */
    private ActionListener checkboxListener;
    
    /**
     * Adds the given checkbox to the panel filled with checkboxes.
     * @param object The text for the new checkbox.
     * @throws IllegalStateException
     */
	public void addCheckbox(Object object) throws IllegalStateException {
        if (this.checkboxPanel!=null) {
		    // Example: 9 existing checkboxes in 3 rows give a root of 3, which equals the rows, so
		    // the grid grows to 4 rows before the tenth is added.
		    int rootOfCount=(int)Math.sqrt(checkboxPanel.getComponentCount());
		    int oldRows=((GridLayout)checkboxPanel.getLayout()).getRows();
		    if (rootOfCount==oldRows) {
		    	((GridLayout)checkboxPanel.getLayout()).setRows(++oldRows);
		    }
		    JCheckBox checkbox=new JCheckBox(object.toString());
            checkbox.addActionListener(checkboxListener);
            checkboxPanel.add(checkbox);
            // Adding to a shown container does not re-layout it by itself, so revalidate and
            // repaint are needed.
            checkboxPanel.revalidate();
            checkboxPanel.repaint();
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
        if (this.checkboxPanel!=null) {
            // The row count is not reduced on removal.
            checkboxPanel.remove(index);
            checkboxPanel.revalidate();
            checkboxPanel.repaint();
        } else {
            throw new IllegalStateException("Removing checkbox not possible,"
                                            +"because of empty initialization!");
        }
	}
	
	/**
	 * Non-zero Integers select; a Float or Double selects only near 1.0, within 0.0001. Null and
	 * other types leave the box unselected.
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
	
	public CheckboxPanel(Object[] labels,ActionListener checkboxListener) {
        // The cast avoids ambiguity between the two array overloads.
        this(labels,(Object)null,"No Data available!",checkboxListener);
	}
    
    public CheckboxPanel(Object[] labels,boolean[] enabled,String emptyText,ActionListener checkboxListener) {
        this(labels,(Object)enabled,emptyText,checkboxListener);
    }
    
    public CheckboxPanel(Object[] labels,Object[] enabled,String emptyText,ActionListener checkboxListener) {
        this(labels,(Object)enabled,emptyText,checkboxListener);
    }
    
	protected CheckboxPanel(Object[] labels,Object enabled,String emptyText,ActionListener checkboxListener) {
		// Horizontal layout lets the glue added later push the grid to the left.
		setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		if (labels==null || labels.length==0) {
			this.add(new JLabel(emptyText));
		} else {
            this.checkboxListener=checkboxListener;
            int max=labels.length;
            JCheckBox checkbox;
            checkboxPanel=new JPanel() { 
				// Capping the maximum at the preferred size stops BoxLayout from stretching the
				// grid over the free width.
				public final Dimension getMaximumSize() {
					return getPreferredSize();
				}
			};
			checkboxPanel.setAlignmentY(JPanel.TOP_ALIGNMENT);
			// Rounds the square root up: 5 labels give 2, and 4 is not 5, so 3 rows; 9 labels give
			// exactly 3.
			int sqrt=(int)Math.sqrt(max);
			if (sqrt*sqrt!=max) {
				sqrt++;
			}
			// With a non-zero row count GridLayout derives the columns from the components, so 5
			// boxes in 3 rows use 2 columns. Horizontal gap is 10, vertical gap 0.
			checkboxPanel.setLayout(new GridLayout(sqrt,sqrt,10,0));			
			
            for (int i=0;i<max;i++) {
                checkbox=new JCheckBox(labels[i].toString());						
                // Missing or short state arrays leave the remaining checkboxes unselected.
                if (enabled!=null) {
                    if (enabled instanceof Object[] && ((Object[])enabled).length>i) {
                        setCheckboxState(checkbox,((Object[])enabled)[i]);
                    } else if (enabled instanceof boolean[] && ((boolean[])enabled).length>i) {
                        checkbox.setSelected(((boolean[])enabled)[i]);
                    }
                }
                // The state above is set before this listener is attached, so it fires no events.
                checkbox.addActionListener(checkboxListener);
                checkboxPanel.add(checkbox);
			}
            add(checkboxPanel);
			// Takes up the leftover horizontal space so the grid stays at its preferred width.
			add(Box.createHorizontalGlue());
		}
	}
}
