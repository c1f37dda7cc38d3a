package dkfz.util.ui;

import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * This sets some Actions fields (Name, ShortDescription, ...) from a resource bundle.
 * I.e. a locale dependent set of Strings indexed by key expressions.
 *
 * Key expressions can be one of
 * value for <i>action-field</i> field of action <i>actioncommand</i>=<i>key</i>:
 *	<i>key</i>_<i>action-field</i>
 * <i>action-field</i> is one of
 *	 short (for short description)
 *	 long (for long description)
 *	 accl (for accelerator key)
 *	 mnem (for mnemonic key)
 * For instance the help key for the file open action is
 *	fileOpen_short
 */
public abstract class RAbstractAction extends javax.swing.AbstractAction {

    /**
     * The path in which to search for icon resources.
     *
     * <p> The returned path should have "/" as its last character. In
     * order to get locale resource resolution working nicely instances of this
     * class will also use the classloader to lookup that resource.
     */
    final static public String RESOURCE_IMG_DIR = "images/";

    /**
     * Key under which the large icon is stored, like the other action values.
     */
    public final static String /*Action.*/LARGE_ICON = "LargeIcon";
    final static private String SHORT_DESC_POSTFIX = "_short";
    final static private String LONG_DESC_POSTFIX = "_long";
    final static private String MNEMONIC_POSTFIX = "_mnem";
    final static private String ACCELERATOR_POSTFIX = "_accl";

    /** Returns the default value of this action. */
    public String getDefault() {
      // DEFAULT is the Action key inherited through AbstractAction.
      return (String)getValue(DEFAULT);
    }
    
    /**
     * Sets the default value of this action.
     */
    public void setDefault(String dflt) {
      putValue(DEFAULT, dflt);
    }
    
    public String getName() {
        return (String)getValue(Action.NAME);
    }
    public void setName(String aValue) {
        putValue(Action.NAME, aValue);
    }
    public String getShortDescription() {
        return (String)getValue(Action.SHORT_DESCRIPTION);
    }
    public void setShortDescription(String aValue) {
        putValue(Action.SHORT_DESCRIPTION, aValue);
    }
    public String getLongDescription() {
        return (String)getValue(Action.LONG_DESCRIPTION);
    }
    public void setLongDescription(String aValue) {
        putValue(Action.LONG_DESCRIPTION, aValue);
    }
    public javax.swing.Icon getSmallIcon() {
        return (javax.swing.Icon)getValue(Action.SMALL_ICON);
    }
    public void setSmallIcon(String aValue) {
        putValue(Action.SMALL_ICON, getIcon(aValue));
    }
    public javax.swing.Icon getLargeIcon() {
        return (javax.swing.Icon)getValue(LARGE_ICON);
    }
    public void setLargeIcon(String aValue) {
        putValue(LARGE_ICON, getIcon(aValue));
    }
    public String getActionCommand() {
        return (String)getValue(Action.ACTION_COMMAND_KEY);
    }
    public void setActionCommand(String aValue) {
        putValue(Action.ACTION_COMMAND_KEY, aValue);
    }
    public javax.swing.KeyStroke getAcceleratorKey() {
        return (javax.swing.KeyStroke)getValue(Action.ACCELERATOR_KEY);
    }
    public void setAcceleratorKey(javax.swing.KeyStroke keystroke) {
	putValue(ACCELERATOR_KEY, keystroke);
    }
    public void setAcceleratorKey(int code, int modifiers) {
	putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(code, modifiers));
    }
    public void setAcceleratorKey(String keystrokeDescription) {
	putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(keystrokeDescription));
    }

    public int getMnemonicKey() {
        return ((Integer)getValue(Action.MNEMONIC_KEY)).intValue();
    }
    public void setMnemonicKey(int aValue) {
        putValue(Action.MNEMONIC_KEY, new Integer(aValue));
    }
    public void setMnemonicKey(char aValue) {
        // The char is widened to its code value.
        putValue(Action.MNEMONIC_KEY, new Integer(aValue));
    }
    
    /**
     * Initializes this instance with data of <code>key_</code><i>action-field</i>
     * keys plus general keys from <code>ResourceBundle</code> <code>rb</code>.
     *
     * @param rb the resource bundle to use for values
     * @param key the key expression used as action command and name key
     */
    public void initFromResourceBundle(ResourceBundle rb, String key) {
	initFromResourceBundle(rb, key, "");
    }

    /**
     * Initializes this instance with data of <code>key_</code><i>action-field</i>
     * keys plus general keys from <code>ResourceBundle</code> <code>rb</code>.
     *
     * @param rb the resource bundle to use for values
     * @param key the key expression used as action command and name key
     * @param postfix a string to append to the action command, name and descriptions
     */
    public void initFromResourceBundle(ResourceBundle rb,
				       String key, String postfix) {
      // A null postfix is treated as empty.
      if (postfix==null) postfix = "";
	// Example: key "fileOpen" with postfix " 2" gives command "fileOpen 2" and the bundle value
	// for "fileOpen" followed by " 2" as name.
	setActionCommand(key+postfix);
	// Only the name key is required; if it is missing, MissingResourceException leaves this
	// method.
	setName(rb.getString(key)+postfix);
	try {
	    setShortDescription(rb.getString(key+SHORT_DESC_POSTFIX)+postfix);
	} catch (java.util.MissingResourceException e) {
	    // Falls back to the name, which already carries the postfix.
	    setShortDescription(getName());
	    Logger.global.fine(e.getMessage()+" ("+getClass()+')');
	}
	try {
	    setLongDescription(rb.getString(key+LONG_DESC_POSTFIX)+postfix);
	} catch (java.util.MissingResourceException e) {
	    // Falls back to the short description, so both equal the name when neither key exists.
	    setLongDescription(getShortDescription());
	    Logger.global.fine(e.getMessage()+" ("+getClass()+')');
	}
	try {
	    // Parsed by KeyStroke.getKeyStroke(String). A missing key leaves the accelerator
	    // unchanged.
	    setAcceleratorKey(rb.getString(key+ACCELERATOR_POSTFIX));
	} catch (java.util.MissingResourceException e) {
	    Logger.global.fine(e.getMessage()+" ("+getClass()+')');
	}
	try {
	    // Only the first character of the value becomes the mnemonic. A missing mnemonic is logged
	    // as a warning, the other optional keys only at fine level.
	    setMnemonicKey(rb.getString(key+MNEMONIC_POSTFIX).charAt(0));
	} catch (java.util.MissingResourceException e) {
	    Logger.global.warning(e.getMessage()+" ("+getClass()+')');
	}
    }
    
    /**
     * Loads an icon image resource, first relative to this class, then
     * through the classloader in the default resource directory.
     */
    public ImageIcon getIcon(String resourceName) {
	java.net.URL url = null;
	if (resourceName != null) {
	  // A name without a leading "/" resolves relative to this class's package.
	  url = getClass().getResource(resourceName);
	  Logger.global.fine("url1 = "+url);
	  if (url == null) {
	    // retry with classloader
	    url = getClass().getClassLoader().getResource(RESOURCE_IMG_DIR+resourceName);
	    Logger.global.fine("url2 = "+url);
	  }
	    if (url != null) {
		return new ImageIcon(url);
	    }
	}
	// A null name, or a resource found in neither place, gives null.
	return null;
    }

}
