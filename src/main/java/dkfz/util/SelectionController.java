package dkfz.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

 /** Model for Selections to be used in classes like SelectionSelector.
  * 
  * The selection is always placed back on track if a wrong action occurs.
  * As long as the list is not empty, an object is selected.
  * Restores selection also in such cases where the selected object is in different
  * position in the list now.
  * 
  * Basically a wrappper for a ListModel in its accessability.
  */
public class SelectionController implements ListDataListener, ComboBoxModel {
/**
 * Private state: The currently selected item. 
 */	
private Object selectedItem;
/**
 * Private state: The index of the currently selected item. 
 */	
private int selectedIndex;
/**
 * The ListModel this controller acts on.
 */
protected ListModel model;
/**
 * Private helper: ListDataListeners 
 * in order to signal modifications in the content of the ListModel.
 */
private Vector/* <ListDataListener> */ dataListeners;
/**
 * Private helper: ListSelectionListeners 
 * in order to signal selection changes
 */
private Vector/* <ListSelectionListener> */ selectionListeners;

/**
 * Elements are matched by equals, not identity. An element that does not match is reset to null,
 * so null after the loop means anItem is not in the model.
 */
public void setSelectedItem (Object anItem) {
      Object elem = null;
      int i;
      for (i = 0; i < model.getSize(); i++) {
		  elem = model.getElementAt (i);

	      assert elem != null : "element in list (index "+i+") is null.";
	 	  if (elem.equals (anItem)) {
     		 break;
      	  }
  		  elem = null;
	  }
      if (elem == null) {
		 throw new NoSuchElementException ("Object "+anItem
				+" is not part of the model and thus cannot be selected.");
	  }
	 
      // The item is set here as well, because setSelectedIndex returns early when the index is
      // unchanged.
      if (selectedItem != elem) {	  
		 selectedItem = elem;
		 setSelectedIndex (i);
	  } else {
		  assert i == selectedIndex : "found object has wrong index!";
	  }
}
public void setSelectedIndex (int anIndex) {
      // Reselecting the current index fires no selection event.
      if (selectedIndex == anIndex) return;

      if ((anIndex < 0) || (anIndex >= model.getSize())) {
		throw new ArrayIndexOutOfBoundsException (anIndex);
	  }
      int oldSelectedIndex = selectedIndex;
      selectedIndex = anIndex;
	  selectedItem = model.getElementAt (selectedIndex);
	  // The event covers the range between old and new index; going from 5 to 2 reports 2..5, and
	  // from no selection (-1) to 0 reports -1..0.
	  fireSelectionChange (Math.min (oldSelectedIndex, selectedIndex),
						   Math.max (oldSelectedIndex, selectedIndex));
	  // Data listeners such as a JComboBox learn of a new selection only by a contents change.
	  fireDataChange (new ListDataEvent (this, ListDataEvent.CONTENTS_CHANGED,
										 selectedIndex, selectedIndex));
}
public Object getSelectedItem() {
       return selectedItem;
}
public int getSelectedIndex() {
       return selectedIndex;
}
public int getSize() {
       return model.getSize();
} 
public Object getElementAt(int anIndex) {
       return model.getElementAt (anIndex); 
}
public void intervalAdded (ListDataEvent e) {
   	   checkEventSource (e);
	   // A selection at or after the insertion point keeps its item; only its index shifts, with
	   // no selection event.
	   if (selectedIndex >= e.getIndex0()) selectedIndex += e.getIndex1() - e.getIndex0() + 1;
	   fireDataChange (e);

	   // The first element is selected only when nothing was selected before, keeping the rule
	   // that a non-empty list always has a selection.
	   if (selectedItem == null && model.getSize() > 0) {
	     // The item is set before the index, because setSelectedIndex would return early if
	     // selectedIndex were already 0.
	     selectedItem = model.getElementAt (0);
		 setSelectedIndex (0);
       } 
}

public void intervalRemoved (ListDataEvent e) {
   	   checkEventSource (e);
       // A selection before the removed range stays as it is. One after the range keeps its item
       // and only its index shifts, with no selection event. One inside the range falls back to
       // the first element, or to none if the list is now empty.
       if (selectedIndex >= e.getIndex0()) {
 	         if (selectedIndex > e.getIndex1()) { // wow, unusual case!
	            // I need a lookup on selectedItem to find the right index?
	            // Hmpf, this is not very elegant...
	            for (int i = 0; i < model.getSize(); i++) {
		           if (model.getElementAt (i).equals (selectedItem)) {
		              selectedIndex = i;
	                  break;
				   }
				}
	           // XXXX selectedItem could be one that disappeared!!
	           // is this covered?
	         } else if (model.getSize() == 0) {
	                   selectedItem = null;
	                   selectedIndex = -1;
	         } else {
	           // The item is set before the index because setSelectedIndex returns early if
	           // selectedIndex is already 0.
	           selectedItem = model.getElementAt (0);
	       	   setSelectedIndex (0); 
	         }
	   }
	   fireDataChange (e);
}

public void contentsChanged(javax.swing.event.ListDataEvent e) {
   	   checkEventSource (e);
       // the contents changed, so the object now at the selected index
       // becomes the selected item
       selectedItem = ((ListModel) e.getSource()).getElementAt (selectedIndex);
	   // The model's own event is forwarded unchanged, so listeners see the ListModel as its
	   // source, not this controller.
	   fireDataChange (e);
}
/**
 * Events from any other model throw instead of being merged into this selection.
 */
private final void checkEventSource (ListDataEvent e) throws IllegalStateException {
	   // accept only changes inflicted by my ListModel
	   if (e.getSource() != model)
	      throw new IllegalStateException("event source (" + e.getSource()
                     +  ") is not my ListModel (" + model + ").");
}
public void addListDataListener(ListDataListener l) {
       // The listener lists are created on first registration; removing before any registration
       // does nothing.
       if (dataListeners==null) {
			dataListeners = new Vector();
	   }
       dataListeners.add (l);
}                                     
public void removeListDataListener(ListDataListener l) {
       if (dataListeners==null) return;
       dataListeners.remove (l);
}
/**
 * Fire changes in this list's contents (if data changes).
 * guard for presence and activity of listeners.
 */
private final void fireDataChange (ListDataEvent e) {
   if (dataListeners==null) return;
   Enumeration eles = dataListeners.elements();
   switch (e.getType()) {
	case ListDataEvent.CONTENTS_CHANGED:
	   while (eles.hasMoreElements()) {
		  ListDataListener eli = (ListDataListener) eles.nextElement();
		  eli.contentsChanged (e);
       }
       break;
    case ListDataEvent.INTERVAL_ADDED:
       while (eles.hasMoreElements()) {
	      ListDataListener eli = (ListDataListener) eles.nextElement();
	      eli.intervalAdded (e);
       }       
       break;
    case ListDataEvent.INTERVAL_REMOVED:
       while (eles.hasMoreElements()) {
	      ListDataListener eli = (ListDataListener) eles.nextElement();
	      eli.intervalRemoved (e);
       }       
       break;
	// Only the three ListDataEvent types are forwarded; any other type throws.
	default:
	   throw new IllegalStateException("Found event with illegal type: "
		  + e.getType());
	}
}
public void addListSelectionListener(ListSelectionListener x) {
       if (selectionListeners==null) {
			selectionListeners = new Vector();
	   }
       selectionListeners.add (x);
} 
public void removeListSelectionListener(ListSelectionListener x) {
       if (selectionListeners==null) return;
       selectionListeners.remove (x);
} 
/**
 * Fire changes in this list's selection.
 * guard for presence and activity of listeners.
 */
private final void fireSelectionChange(int firstIndex, int lastIndex) {
   if (selectionListeners==null) return;
   ListSelectionEvent e = new javax.swing.event.ListSelectionEvent
	  (this, firstIndex, lastIndex, false);
   Enumeration eles = selectionListeners.elements();
   while (eles.hasMoreElements()) {
	  ListSelectionListener eli = (ListSelectionListener) eles.nextElement();
	  eli.valueChanged (e);
   }
}

private final void setModel (ListModel model) {
      // The controller detaches from a previous model so it no longer receives that model's
      // events.
      if (this.model != null) {
		   this.model.removeListDataListener (this);
	  }
      this.model = model;      
      this.model.addListDataListener (this);
      // On an empty model the state from initState stays: index -1 and no item.
      if (model.getSize() > 0) {
        // select the first element if there is one
        setSelectedIndex (0);
      }

}

private final void initState () {
	// Must run before setModel, since setSelectedIndex compares against this value.
	selectedIndex = -1; // basically bogus, but simply no selection
	dataListeners = null;
	selectionListeners = null;
}

/** Generate a SelectionController to dynamically manage the undelying model and selection.
 * 
 * The SelectionController will basically add itself as a ListDataListener
 * to the ListModel.
 * It can also be used directly as a ComboBoxModel.
 * <p>
 * @param aModel shallbe some ListModel.
 * @see #setModel
 */
public SelectionController (ListModel aModel) {
       initState();
       setModel (aModel);
}

/** Generate a SelectionController to dynamically manage data unmodifiable from the outside.
 * 
 * This constructor will create a DefaultListModel
 * <p>
 * @param initialData the elements which are copied into a DefaultListModel.
 */
public SelectionController (Object[] initialData) {
       initState();

	   // The data is copied before setModel registers the listener, so filling the list fires no
	   // events at this controller.
	   DefaultListModel list = new DefaultListModel();
       // copy data into list:
       for (int i = 0; i<initialData.length; i++) {
          list.addElement (initialData[i]);
       }

       setModel (list);

}
}
