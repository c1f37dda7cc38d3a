package dkfz.util.ui;

/**
 * A serial collection of RadioButton menu items
 * which are synchronized with a SelectionController.
 */
public class RadioButtonMenu extends javax.swing.JMenu
  implements javax.swing.event.ListSelectionListener,
	     javax.swing.event.ListDataListener {
    
    private dkfz.util.SelectionController controller;
    private javax.swing.ButtonGroup buttonGroup;
    /**
     * Item i stands for controller element i; the selector and all list listeners rely on this
     * order.
     */
    private java.util.ArrayList menuItems;
    private java.awt.event.ActionListener selector;

    public void contentsChanged(javax.swing.event.ListDataEvent ev) {
	for (int i = ev.getIndex0(); i <= ev.getIndex1(); i++) {
	    Object it = ((javax.swing.ListModel)ev.getSource()).getElementAt(i);
	    // Named elements show their name, others their toString.
	    String name =
		(it instanceof dkfz.util.Named ?
		 ((dkfz.util.Named)it).getName() : it.toString());
	    ((javax.swing.JRadioButtonMenuItem)menuItems.get(i)).setText(name);
	}
    }

    public void intervalAdded(javax.swing.event.ListDataEvent ev) {
	for (int i = ev.getIndex0(); i <= ev.getIndex1(); i++) {
	    // add new menu item for index i
	    addItem(((javax.swing.ListModel)ev.getSource()).getElementAt(i), i);
	}
     }

    /**
     * Create and add one menu item.
     *
     * @param it the controller element for this menu
     * @param i the index for the new item which is also used in the
     * menuItems list.
     * If -1 then append item
     */
    private final javax.swing.JRadioButtonMenuItem addItem(Object it, int i) {
	String name =
	    (it instanceof dkfz.util.Named ?
	     ((dkfz.util.Named)it).getName() : it.toString());
	javax.swing.JRadioButtonMenuItem item =
	    new javax.swing.JRadioButtonMenuItem(name);
	if (i == -1) {
	  add(item);
	  menuItems.add(item);
	} else {
	  // Menu position i matches list index i only while this menu holds no other components.
	  insert(item, i);
	  menuItems.add(i,item);
	}
	// The button group keeps at most one item selected.
	buttonGroup.add(item);
	item.addActionListener(selector);
	return item;
    }

    public void intervalRemoved(javax.swing.event.ListDataEvent ev) {
	// Removes from the highest index down, so each removal does not shift indices still to be
	// removed.
	for (int i = ev.getIndex1(); i >= ev.getIndex0(); i--) {
	    javax.swing.JRadioButtonMenuItem o =
		(javax.swing.JRadioButtonMenuItem)menuItems.get(i);
	    buttonGroup.remove(o);
	    remove(o);
	    menuItems.remove(i);
	}
     }

    public void valueChanged(javax.swing.event.ListSelectionEvent ev) {
	int i = ((dkfz.util.SelectionController)ev.getSource()).getSelectedIndex();
	((javax.swing.JRadioButtonMenuItem)menuItems.get(i)).setSelected(true);
     }

    private final void initFields() {
	buttonGroup = new javax.swing.ButtonGroup();
	menuItems = new java.util.ArrayList();
	selector = new java.awt.event.ActionListener() {
	    public final void actionPerformed(java.awt.event.ActionEvent ev) {
		// select the controller index of the clicked item
		controller.setSelectedIndex(menuItems.indexOf(ev.getSource()));
	    }
	};
    }

    /**
     * Create and initialize menu.
     */
    public RadioButtonMenu(dkfz.util.SelectionController controller) {
	initFields();
	this.controller = controller;
	// register as listener
	controller.addListDataListener(this);
	controller.addListSelectionListener(this);

	// and create initial item menu
	for (int i=0; i<controller.getSize(); i++) {
	  javax.swing.JRadioButtonMenuItem item;
	  // Appended in order, so item i matches element i.
	  item = addItem(controller.getElementAt(i), -1);
	  if (i == controller.getSelectedIndex()) {
	    item.setSelected(true);
	  }
	}
    }
}
