package dkfz.util.ui;

import dkfz.util.AbstractPropertyEditor;
import dkfz.util.SelectionController;

import java.awt.Component;

import javax.swing.JComboBox;

/**
 *  Implements a Property editor that exposes another SelectionController
 *  as property. Editing the controller changes what that controller presents
 *  as possible choices.
 */

public class SelectionPropertyEditor
	extends AbstractPropertyEditor {
	/**
	 * Shows the current value of the SelectionController
	 */
	private JComboBox box;

	/**
	 * Returns the gui object.
	 */
	public Component getCustomEditor(){
		return box;
	}

	/**
	 * Sets the value of the object
	 */
	public void setValue(Object value){
		super.setValue(value);
		// value must be a SelectionController, or a ClassCastException is thrown. The same combo
		// box is kept and only its model is swapped.
		box.setModel((SelectionController)value);
		box.repaint();
	}

	private void createBox(){
		box = new JComboBox();
	}

	/**
	 * Sets the name of the property.
	 * @param name the name of the proerty
	 */
	public SelectionPropertyEditor(String name){
		super(name, null, true, true, true);
		createBox();
	}

}
