package dkfz.util;

import java.awt.GridLayout;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Panel showing a label and a check box for a flag argument.
 */
public class FlagPanel extends ArgsParserPanel {
    private String key;
    private Map values;
    private Map comments;
    private Map types;
    private JLabel label;
    private JCheckBox checkBox;


    /**
     * Creates the check box, so it must run before getValueIntoMap or setValue.
     */
    public void init(String key, Map values, Map comments, Map types) {
        this.types = types;
        this.key = key;
        this.values = values;
        this.comments = comments;
        label = new JLabel((String) comments.get(key));
        // values must map key to a Boolean; a missing entry or another type throws here.
        checkBox = new JCheckBox("", ((Boolean) values.get(key)).booleanValue());
        setLayout(new GridLayout(1, 2));
        add(label);
        add(checkBox);
    }


    /**
     *  Stores the values in the map thas is given as paramter.
     *
     * @param  target  The Map in which the values shall be stored
     */
    public void getValueIntoMap(Map target) {
        try {
            // Overwrites any previous value under key with the current check box state.
            target.put(key, new Boolean(checkBox.isSelected()));
        } catch (NullPointerException exc) {//handles wrong input formats
            System.err.println("Wrong input format - Try Again");
        }
    }


    /**
     *  Sets the values stored in the Map which is given as parameter val.
     *
     * @param  val  The Map from which the values shall be take
     */
    public void setValue(Map val) {
        values = val;
        // The new map must also hold a Boolean under key.
        checkBox.setSelected(((Boolean) val.get(key)).booleanValue());
        return;
    }


    /**  Constructor for the FlagPanel object */
    public FlagPanel() {
    }


    /**
     *  Constructor for the FlagPanel object
     */
    public FlagPanel(String key, Map values, Map comments, Map types) {
        init(key, values, comments, types);
    }
}
