package dkfz.util;

import dkfz.util.ui.FileEditorPanel;

import java.awt.GridLayout;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

/**
 * Panel showing a label and a file chooser for a file argument.
 */
public class FilePanel extends ArgsParserPanel {
    private String key;
    private Map values;
    private Map comments;
    private Map types;
    private int type;
    private JLabel label;
    private JComponent fileChooser;
    private String fileString;


    /**
     * Creates the file chooser, so it must run before getValueIntoMap or setValue; the no-arg
     * constructor leaves fileChooser null until init is called.
     */
    public void init(String key, Map values, Map comments, Map types) {
        this.key = key;
        this.values = values;
        this.comments = comments;
        this.types = types;
        // The types map must hold an Integer under key, otherwise this throws.
        type = ((Integer) types.get(key)).intValue();
        label = new JLabel((String) comments.get(key));
        fileChooser = new FileEditorPanel();
        // The values map must hold a String (or null) under key; any other type throws a
        // ClassCastException.
        String filePath = (String) this.values.get(key);
        ((FileEditorPanel) fileChooser).setFilePath(filePath);
        setLayout(new GridLayout(1, 2));
        add(label);
        add(fileChooser);
    }


    /**
     *  Stores the values in the map thas is given as parameter.
     *
     * @param  values  The Map in which the values shall be stored
     */
    public void getValueIntoMap(Map values) {
        fileString = ((FileEditorPanel) fileChooser).getFilePath();
        try {
            values.put(key, fileString);
        } catch (NullPointerException exc) {//handles wrong input formats
            System.err.println("Wrong input format - Try Again");
        }
    }


    /**
     *  Sets the values stored in the Map which is given as parameter value.
     *
     * @param  values  The Map from which the values shall be take
     */
    public void setValue(Map values) {
        // Replaces the stored map, so later reads of this panel's values use the new one.
        this.values = values;
        String filePath = (String) this.values.get(key);

        ((FileEditorPanel) fileChooser).setFilePath(filePath);
    }


    /**  Constructor for the FilePanel object */
    public FilePanel() {
    }


    /**
     *  Constructor for the FilePanel object
     *
     * @param  filter    The file filter used by the file chooser
     */
    public FilePanel(String key, Map values, Map comments, Map types,
                     FileFilter filter) {
        // init creates the chooser, so it has to run before the filter is set.
        init(key, values, comments, types);
        ((FileEditorPanel) fileChooser).setFileFilter(filter);
    }
}
