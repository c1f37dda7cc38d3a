package dkfz.util.ui;

/**
 * Holds a reference to an ActionComboBox.
 * 
 */
final class ActionComboBoxAccess {
	/**
	 * Package-private; the box is fixed at construction.
	 */
	final ActionComboBox box;

	ActionComboBoxAccess(ActionComboBox box) {
		this.box = box;
	}
}
