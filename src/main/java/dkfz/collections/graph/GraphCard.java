package dkfz.collections.graph;

import dkfz.util.ArgsParser;
import dkfz.util.ui.JCardPanel;
import dkfz.util.ui.OrderedCustomizer;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GraphCard extends JPanel {
    private JList list;
    private DefaultListModel model;
    private OrderedCustomizer customizer;
    private Class customizerClass;
    private boolean addemptystrings;
    
    private final void display() {
        Object obj = null;
        // For edges and vertices the user object is shown, not the wrapper itself.
        if (list.getSelectedValue() instanceof Edge) {
            obj = ((Edge)list.getSelectedValue()).getObject();
        } else if (list.getSelectedValue() instanceof Vertex) {
            obj = ((Vertex)list.getSelectedValue()).getObject();
        } else {
            obj = list.getSelectedValue();
        }
        try {
            // There is one customizer per class. It is rebuilt only when the class of the shown
            // object changes, and the old one is removed first so the centre slot holds just one.
            if (obj.getClass().equals(customizerClass) && (customizer != null)) {
                //reuse customizer
            } else {
                // A window packed around the list alone leaves the first customizer no width, so
                // it is packed once more if the card is then too narrow; later sizes are the user's.
                Window w = (customizer == null) ? SwingUtilities.getWindowAncestor(this) : null;
                if (customizer != null) this.remove(customizer);
                // Should the new one fail to build, no removed customizer is left to reuse.
                customizer = null;
                customizerClass = obj.getClass();
                customizer = new OrderedCustomizer(customizerClass);
                this.add(customizer,BorderLayout.CENTER);
                if (w != null && getWidth() < getPreferredSize().width) w.pack();
            }
            customizer.setVisible(true);
            customizer.setObject(obj);
            // This lays out a customizer that was added without packing.
            validate();
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Adds all objects from <code>c</code> to the JList of this panel. Unless
     * empty strings are allowed, objects are only added if their toString()
     * methods do return a string of nonzero length.
     * @return true if at least one Object was added, false otherwise
     */
    public boolean addAll(Collection c) {
        Iterator i = c.iterator();
        int j = 0;
        boolean retval = false;
        while (i.hasNext()) {
            Object obj = i.next();
            if (!addemptystrings) {
                // A null or empty toString result counts as skipped and is only reported, never
                // added. An empty collection returns false.
                if ((obj.toString() == null)||(obj.toString().length() == 0)) {
                    j++;
                    continue;
                }
            }
            retval = true;
            model.addElement(obj);
        }
        if (j > 0)
            System.err.println(new StringBuffer("Did not add ").append(j)
                               .append(" elements (of ").append(c.size())
                               .append(") because their toString() methods ")
                               .append("did not return a text.").toString());
        return retval;
    }
    
    /**
     * Clears (empties) the Card.
     */
    public void clear() {
        model.clear();
        // The customizer stays in the panel, so it is hidden rather than removed.
        if (customizer != null) customizer.setVisible(false);
    }
    
    /**
     * Adds an object entry to the JList object of this GraphCard. Depending on
     * the value of addemptystrings, this method may actually not add the object
     * if its toString() does not return anything.
     * @param obj Object to add to list
     * @return true if the entry was actually added, false otherwise.
     */
    public boolean addEntry(Object obj) {
        if (!addemptystrings) {
            if ((obj.toString() == null)||(obj.toString().length() == 0)) {
                return false;
            }
        }
        model.addElement(obj);
        return true;
    }
    
    /**
     * Removes an entry from the list of this GraphCard.
     * @return true if an object was removed, false otherwise.
     */
    public boolean removeEntry(Object obj) {
        // DefaultListModel removes only the first equal entry.
        return model.removeElement(obj);
    }
    
    
    
    public void setAddEmptyStrings(boolean b) {
        addemptystrings = b;
    }
    
    public boolean isAddEmptyStrings() {
        return addemptystrings;
    }
    
    public static void main(String[] argv) throws Exception {
        ArgsParser ap = new ArgsParser("GraphCard");
        ap.addString("java.lang.Object","-v","class for vertex objects");
        ap.addString("java.lang.Object","-e","class for edge objects");
        // The same base name gets .ver and .edg appended. The -v and -e options name classes that
        // are loaded with Class.forName.
        ap.addString("","-f","filename to load (.ver/.edg ending assumed)");
        ap.parse(argv);
        JFrame frame = new JFrame("GraphCard");
        frame.addWindowListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        GraphCard card = new GraphCard();
        // Empty strings are allowed here so every loaded object gets listed.
        card.setAddEmptyStrings(true);
        frame.getContentPane().add(card);
        Graph g = new GraphImpl();
        GraphUtil.load(g, ap.getString("-f")+".ver", ap.getString("-f")+".edg",
                       Class.forName(ap.getString("-v")),
                       Class.forName(ap.getString("-e")));
        // Merging into a HashSet loses the graph's order and collapses equal edges.
        Collection c = new HashSet(g.getVertices());
        c.addAll(g.getEdges());
        card.addAll(c);
        frame.pack();
        frame.show();
    }
    
    public JList getList() {
        return list;
    }
    
    private final void initFields() {
        addemptystrings = false;
    }
    
    public GraphCard() {
        initFields();
        model = new DefaultListModel();
        list = new JCardPanel.WideList(model);
        // Single selection is used since only one object can be shown at a time.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new ListSelectionListener() {
            public final void valueChanged(ListSelectionEvent e) {
                // Skipping adjusting events and an empty selection means display runs once per
                // settled choice and always has a selected value.
                if (e.getValueIsAdjusting()) return;
                if (((JList)e.getSource()).isSelectionEmpty()) return;
                GraphCard.this.display();
            }
        });

        setLayout(new BorderLayout(10,10));
        JScrollPane jscrollpane = new JScrollPane();
        add(jscrollpane, BorderLayout.WEST);
        jscrollpane.setViewportView(list);

    }

}
