package dkfz.util.ui;

import dkfz.util.ArgsParser;
import dkfz.util.Named;
import dkfz.util.RecordManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class to display & edit an assortment of records that can be stored in a <code>List</code>. 
 * This component consists of a <code>JList</code> that displays the <code>String</code>
 * representations of the stored objects, and a Customizer that  displays the selected object(s).
 * <p>It will use a Class' used <code>BeanInfo</code> to get its Customizer, but can work without it.
 */
public class JCardPanel extends JPanel implements PropertyChangeListener {
    /*
     *  button selection bitmasks . 
     */
    public static final int BUTTON_NONE=0;
    /**
     * Each button is a distinct bit; combine them with |. For example, BUTTON_NEW | BUTTON_DELETE
     * is 12.
     */
    public static final int BUTTON_APPLY=1;
    public static final int BUTTON_RESET=2;
    public static final int BUTTON_NEW=4;
    public static final int BUTTON_DELETE=8;
    public static final int BUTTON_MOVE_UP=16;
    public static final int BUTTON_MOVE_DOWN=32;

    /**
     * Every button bit set, equal to 63.
     */
    public static final int BUTTON_ALL = BUTTON_APPLY | BUTTON_RESET | BUTTON_NEW | BUTTON_DELETE | BUTTON_MOVE_UP | BUTTON_MOVE_DOWN; 
    
    private int thereAreButtons;
	
    private DefaultListModel model;
    private JList list;  
    private Comparator comparator;
    
    public static class StringComparator implements Comparator{
        private boolean useComparable;
        private final void initComparable()
        {
            useComparable=true;            
        }

        public StringComparator()
        {
            initComparable();
        }
        
        /**
         * useComparable defaults to true; this constructor lets the caller switch the Comparable
         * attempt off.
         */
        public StringComparator(boolean p_useComparable)
        {
            initComparable();
            useComparable=p_useComparable;
        }
        
        public int compare (Object o1, Object o2){
            if ( o1 == null || o2 == null)
                throw new NullPointerException("compared object(s) may not be null.");
            // If o1 is not Comparable, or compareTo rejects o2's type, the ClassCastException
            // falls through to a case-insensitive comparison of the toString values.
            if ( useComparable) {
                try {
                    Logger.global.finest("Comparing object "+o1+" ("+o1.getClass().getName() 
                            +") with "+o2+" ("+o2.getClass().getName()+" -- trying comparable");        
                    return ((Comparable)o1).compareTo(o2);            
                }
                catch (ClassCastException e) {
                    // go on
                }
            }
            
            Logger.global.finest("Using toString compare");
            return o1.toString().compareToIgnoreCase(o2.toString());
        }
    }
    
    /**
     * Container class that provides more convinient display of list elements.
     */
    public static class Wrapper {
        private Object o;
        private String clsname;
        public Object get() {
            return o;
        }
        /**
         * The display text is the Named name if non-empty, else toString if non-empty, else the
         * short class name in angle brackets. For example, for java.awt.Point it is "<Point>".
         */
        public String toString() {

            if ( o == null)
                return "null";
            if ( (o instanceof Named) && (((Named)o).getName() != null) && (((Named)o).getName().length() != 0))
                return ((Named)o).getName();
            
            if ( (o.toString() != null) && ( o.toString().length() != 0))
                return o.toString();
            return clsname;
        }
        public Wrapper(Object p_o) {
            o = p_o;
            // p_o must not be null, since its class is read here.
            clsname = o.getClass().getName();
            clsname = "<"+clsname.substring(clsname.lastIndexOf('.')+1) + '>';
        }
    }
    
    /** stores all the facets. 
     * <p> the elements in <code>model</code> should be instances of <code>Wrapper</code>.
     */
    private List entries;


    /* cls == the List elements' class. customizer is assumed to take this class as input.
     */
    private Class cls;	
    private Customizer customizer;
    private int current;
    private Object currentObject;
    private Wrapper currentwrapper;
    private boolean changed;
    private JButton b_new;
    private JButton b_reset;
    private JButton b_del;
    private JButton b_apply;
    private JButton b_moveup;
    private JButton b_movedown;
    
    private List additionalButtons;
    private JPanel buttonPanel;
    
    public static class WideList extends JList {
        private final static int dim = 50;
        public Dimension getMaximumSize(){
            return super.getMaximumSize();
        }
        

        public Dimension getMinimumSize() {
            Dimension result = super.getMinimumSize();
            if (result == null){
                result = new Dimension(dim, dim);
            } else {
                // The width is raised to at least 50 but never lowered.
                result.width = Math.max(result.width, dim);
            }
            return result;
        }
        

        public Dimension getPreferredSize() {
            Dimension result = super.getPreferredSize();
            if (result == null){
                result = new Dimension(dim, dim);
            } else {
                result.width = Math.max(result.width, dim);
            }
            return result;
        }

        public WideList() {
            super();
        }
    
        public WideList(ListModel dataModel) {
            super(dataModel);
        }
    
        public WideList(Object[] listData) {
            super(listData);
        }
    
        public WideList(Vector listData) {
            super(listData);
        }
    }
    
    
    public static class WideScroll extends JScrollPane {
        private final static int dim = 52;
        public Dimension getMaximumSize(){
            return super.getMaximumSize();
        }
        

        public Dimension getMinimumSize() {
            if ((viewport == null) || (viewport.getView() == null)){
                return super.getMinimumSize();
            }
            Dimension result = viewport.getView().getMinimumSize();
            if (result == null){
                result = new Dimension(dim, dim);
            }
            // The minimum width is capped at 52, so the split pane can shrink the list far.
            if (result.width > dim){
                result.width = dim;
            }
            return result;
        }
        

        public Dimension getPreferredSize() {
            if ((viewport == null) || (viewport.getView() == null)){
                return super.getPreferredSize();
            }
            // The preferred size pads the view by 10 in each direction and keeps the width at
            // least 50. For example, a 30x100 view gives 50x110 and a 120x100 view gives 130x110.
            Dimension result = viewport.getView().getPreferredSize();
            if (result == null){
                result = new Dimension(dim, dim);
            } else {
                result.width += 10;
                if (result.width < 50){
                    result.width = 50;
                }
                result.height += 10;
            }
            return result;
        }

        public WideScroll() {
            super();
        }

        public WideScroll(Component view) {
            super(view);
        }
        
        public WideScroll(Component view, int vsbPolicy, int hsbPolicy) {
            super(view, vsbPolicy, hsbPolicy);
        }
        
        public WideScroll(int vsbPolicy, int hsbPolicy) {
            super(vsbPolicy, hsbPolicy);
        }

    }
    /**
     * Finds the customizer for a class. 
     * If no BeanDescriptor with a customizerClass entry can be found, an smart OrderedCustomizer is built.
     */
    private final Customizer getCustomizer(Class _cls, PropertyChangeListener _listener){
        Customizer _customizer;
        BeanInfo _binfo;
        try {
            _binfo = Introspector.getBeanInfo(_cls, Introspector.USE_ALL_BEANINFO);
            if ( _binfo == null)
                throw new NullPointerException("no BeanInfo for class: "+_cls);        
            BeanDescriptor _descriptor = _binfo.getBeanDescriptor();
            if ( _descriptor == null) 
                throw new NullPointerException("no BeanDescriptor for class: "+_cls);
            Class _ccls = _descriptor.getCustomizerClass();				
            if ( _ccls != null ) {					
                // A customizer named by the BeanInfo is created through its no-arg constructor. It
                // must be a Component because it is placed in the panel and enabled or disabled as
                // one.
                _customizer = (Customizer) _ccls.newInstance(); 				
                _customizer.addPropertyChangeListener(_listener);
                if ( ! (_customizer instanceof Component))
                    throw new RuntimeException("Customizer is not instanceof Component but of "+_ccls.toString());
                return _customizer;
            }								
            // Without a customizer class in the bean descriptor, an OrderedCustomizer for the
            // class is used.
            return new OrderedCustomizer(_cls, _listener);			
        }
        catch (IntrospectionException e ) {
            e.printStackTrace();
            // Checked reflection failures are rethrown unchecked, so construction fails rather
            // than yielding a panel without a customizer.
            throw new RuntimeException(e.toString());
        }
        catch (InstantiationException e2) {
            e2.printStackTrace();
            throw new RuntimeException(e2.toString());
        }
        catch (IllegalAccessException e1) {
            e1.printStackTrace();
            throw new RuntimeException(e1.toString());
        }
    }

    /**
     * Initialize entry list.
     */
    protected void initEntries(){
        if ( entries == null)
            entries = new ArrayList();
    }
    
    /**
     * Set the shown entries to another set. This clears the old set, 
     * so the user can lose data that wasn't stored.
     */
    public void setEntries(Collection p_entries){        
        model.clear();
        // Null and empty input both clear the panel and disable the entry buttons; entries becomes
        // null rather than empty.
        if ( p_entries == null || p_entries.size() == 0 ) {
            entries = null;
            thereAreEntries(false);
            display(-1);
            return;
        }
        thereAreEntries(true);
        entries = new ArrayList(p_entries);		
        Collections.sort(entries, comparator);        
        Iterator it = entries.iterator();
        while (it.hasNext())
            model.addElement(new Wrapper(it.next()));
        changed = false;
        // current is reset so that the following setSelectedIndex(0) finds the index equal to
        // current and does not display the entry a second time.
        current = -1;
        currentObject = null;
        display(0);
        list.setSelectedIndex(0);
    }
	
    public void thereAreEntries(boolean p_areThere)
    {
        // cf. JavaDoc for class constants
        if( (thereAreButtons & BUTTON_APPLY) == BUTTON_APPLY ){
            b_apply.setEnabled(p_areThere);
        }
        if( (thereAreButtons & BUTTON_RESET) == BUTTON_RESET ){
            b_reset.setEnabled(p_areThere);
        }
        if( (thereAreButtons & BUTTON_DELETE) == BUTTON_DELETE ){
            b_del.setEnabled(p_areThere);
        }
        if ( additionalButtons.size() != 0) {
            for ( int i = 0; i < additionalButtons.size(); i++)
                ((JButton)additionalButtons.get(i)).setEnabled(p_areThere);
        }
        ((Component)customizer).setEnabled(p_areThere);
    }
    /**
     * Get current entries.
     */
    public List getEntries(){
        initEntries();
        // This is a read-only view of the current list. A later setEntries replaces that list, so
        // views obtained earlier do not follow it. With no entries the view is empty.
        return Collections.unmodifiableList(entries);
    }
	
    /**
     * Add a new empty entry.
     */
    public void newEntry(){        
        try {
            // The class needs an accessible no-arg constructor. New entries go to the top
            // unsorted, and instantiation failures are only printed.
            addNewEntry(cls.newInstance(), 0);
        }
        catch (InstantiationException e) {
            System.err.println("Could not instantiate class "+cls);
        }
        catch (IllegalAccessException e1) {
            System.err.println("Could not access constructor of class "+cls);
        }
    }	

    /**
     * Add external object as new entry, if it is of acceptible class.
     */
    public void addEntry(Object p_o){        
        initEntries();
        entries.add(p_o);
        Collections.sort(entries, comparator);
        // The object is sorted in only to find its position. It is then taken out and inserted
        // again by addNewEntry at that index, so entries and model get it at the same place.
        // An equal entry may already be listed, so the object itself is searched by identity.
        int index = 0;
        while (entries.get(index) != p_o)
            index++;
        //since it was just added, this hast to be true.
        assert index >= 0 && index < entries.size() : "object has illegal index.";
        entries.remove(index);
        addNewEntry(p_o, index);
    }

    
    /**
     * Add external object as new entry, if it is of acceptible class.
     */
    private final void addNewEntry(Object p_o, int p_index){        
        // The type check comes before any state changes, so a rejected object leaves the list and
        // the customizer untouched.
        if ( ! cls.isAssignableFrom(p_o.getClass()))
            throw new ClassCastException("Could not convert object of type "+p_o.getClass().getName()+" to class "+cls.getName());
        
        initEntries();
        // Pending edits of the previously shown object are saved before the customizer is switched
        // to the new one; if they cannot be, nothing is added.
        if ( !storeCurrent())
            throw new IllegalStateException("Could not store the shown entry.");
        currentObject = p_o;        
        customizer.setObject(currentObject);
        // Loading the object into the editors fires change events, but it is no edit.
        changed = false;
        currentwrapper = new Wrapper(currentObject);

        entries.add(p_index, currentObject);
        model.add(p_index, currentwrapper);
        list.setSelectedIndex(p_index);
        // Scrolls the list to its top, where newEntry inserts.
        list.scrollRectToVisible(new Rectangle(0,0,10,10));
        list.setSelectedIndex(p_index);
        thereAreEntries(true);
    }

    /** 
     * Remove entry at given index. If index is -1 then remove current.
     */
    public void removeEntry(int p_which){
        if ( entries == null)
            return;
        if ( p_which >= entries.size()) { 
            Logger.global.warning("remove - index larger than list size.");
            return;
        }
        if ( p_which < -1) { 
            Logger.global.warning("remove - illegal index: " + p_which);
            return;
        }
        // The array class name is loaded and its component type taken, which yields Frame; the
        // result is cached in frameClass.
        Class _class = frameClass == null ? frameClass = classForName("[Ljava.awt.Frame;", false) : frameClass;
        Frame _parent = (Frame) SwingUtilities.getAncestorOfClass(_class , this);
        // The confirmation dialog needs a Frame ancestor; without one the entry is not removed.
        if ( _parent == null)
            return;
        int index=p_which;
        // -1 stands for the entry currently shown.
        if ( p_which == -1) 
            index = current;        
        if ( JOptionPane.showConfirmDialog(_parent, "Are you sure you want to remove the entry "+model.getElementAt(index), "Remove Entry", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
            return;
        model.remove(index);		
        entries.remove(index);
        // After removal the same index now holds the next entry. If the last entry went, the new
        // last one is selected; if the list is empty, -1 clears the display.
        int newIndex;
        if ( entries.size() > index)
            newIndex = index;
        else if ( entries.size() > 0)
            newIndex = entries.size()-1;
        else
            newIndex = -1;
        
        list.setSelectedIndex(newIndex);
        display(newIndex);
    }

    /**
     * Apply currently edited entry.
     * @return false if the edits could not be stored; they then stay shown and unsaved.
     */
    public boolean storeCurrent(){         
        if ( !changed )  
            return true;
        initEntries();
        if ( currentObject == null )
            return true;
        // Only an OrderedCustomizer gets an explicit store call. If it throws, changed stays true,
        // so the next switch or Apply tries again.
        try {			
            if ( customizer instanceof OrderedCustomizer)
                ((OrderedCustomizer)customizer).store();
        }
        catch (Exception e) {
            e.printStackTrace();
            System.err.println("Could not store object. ");
            return false;
        }		   
        // Editing may change the sort key, and Up or Down may have left other entries out of
        // order, so the list is re-sorted and every row of the model is set to the entry at its
        // index. Setting rows fires no selection event; the selection then follows the entry.
        Collections.sort(entries, comparator);
        for ( int i = 0; i < entries.size(); i++)
            model.set(i, new Wrapper(entries.get(i)));
        current = entries.indexOf(currentObject);
        list.setSelectedIndex(current);
        changed = false;
        revalidate();
        return true;
    }
    
    /**
     * Helper that displays the object currently selected in the List.
     */
    private final void display(int p_i) {
        customizer.removePropertyChangeListener(this);
        if ( p_i < 0 ) {
            current = -1;
            currentObject = null;				
            thereAreEntries(false);
            return;
        }
        if ( entries == null) {
            System.err.println("There are no entries yet.");
            return;
        }
        if ( p_i > entries.size() - 1 ) {
            System.err.println("invalid entry number. ");
            return;
        }
        current = p_i;
        currentObject = entries.get(p_i);			
        currentwrapper = (Wrapper)model.getElementAt(p_i);			
        customizer.setObject(currentObject);
        thereAreEntries(true);
        revalidate();
        changed = false;
        // The listener was removed on entry so that change events caused by loading the object do
        // not set changed. It is re-added only after the events already queued have run. On a
        // negative index it stays off until a valid index is displayed.
        EventQueue.invokeLater(new Runnable(){
            public final void run(){
                customizer.addPropertyChangeListener(JCardPanel.this);
            }
        });
    }
    
    public Customizer getCustomizer()
    {
        return customizer;
    }
    
    /**
     * react to propertychangeevents that expresses the changed status of displayed customizer.
     */
    public void propertyChange(PropertyChangeEvent e) {
        // Any property event from the customizer marks the shown entry as edited.
        changed = true;
    }
	
    /**
     * Calls the list's corresonding method.
     */
    public void addListDataListener(ListDataListener p_l){
        model.addListDataListener(p_l);
    }

    /**
     * Calls the list's corresonding method.
     */
    public void removeListDataListener(ListDataListener p_l){
        model.removeListDataListener(p_l);
    }
    
    /**
     * Useful to add listeners. 
     */
    public JList getList() {
        return list;
    }
    
    /**
     * Initialize gui.
     */
    private final void initGui(){
        JSplitPane splitpane = new JSplitPane();
        splitpane.setResizeWeight(0.0);
        splitpane.setOneTouchExpandable(true);
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createEmptyBorder(12,12,0,11));
        // this panel is here because we want the buttons in their center horizontally, rather than to the left.		
        buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12,0,0,0));
        if ( (thereAreButtons & BUTTON_NEW) == BUTTON_NEW ) {
            b_new = new JButton("New");	
            buttonPanel.add(b_new);
        }
        if ( (thereAreButtons & BUTTON_APPLY) == BUTTON_APPLY ) {
            b_apply = new JButton("Apply");
            buttonPanel.add(b_apply);
        }
        if ( (thereAreButtons & BUTTON_DELETE) == BUTTON_DELETE ) {
            b_del = new JButton("Delete");
            buttonPanel.add(b_del);
        }
        if ( (thereAreButtons & BUTTON_RESET) == BUTTON_RESET ) {
            b_reset = new JButton("Reset");
            buttonPanel.add(b_reset);
        }
        if ( additionalButtons.size() != 0) {
            buttonPanel.add(Box.createHorizontalStrut(20));
            for ( int i = 0; i < additionalButtons.size(); i++)
                buttonPanel.add((JButton)additionalButtons.get(i));                
        }
        p.add(buttonPanel, BorderLayout.SOUTH);
        // The customizer is created after the button bits are read and before display is first
        // called, which casts it to Component.
        this.customizer = getCustomizer(cls, this);
        p.add((Component)customizer, BorderLayout.CENTER);        
        // right side set up. Left follows now.
        JPanel _left = new JPanel(new BorderLayout());		
        model = new DefaultListModel();
        list = new JList(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);        
        list.setValueIsAdjusting(false);
        // let's add a scrollpane.

        _left.add(new JScrollPane(list), BorderLayout.CENTER);

        // now we add the buttons to adjust the elements, and make them visible, if specified.
        JPanel p2 = new JPanel();
        if ( (thereAreButtons & BUTTON_MOVE_UP) == BUTTON_MOVE_UP ) {
            URL _url = getClass().getClassLoader().getResource("images/Up16.gif");
            if ( _url != null) {
                ImageIcon _icon = new ImageIcon(_url);
                b_moveup = new JButton(_icon);
                // An icon button has no text, so its action command is set by hand to the string
                // the shared listener compares against. Text buttons use their label as the
                // command, so labels and the strings in actionPerformed must match.
                b_moveup.setActionCommand("Up");
            }
            else {
                Logger.global.info("Button icon [images/Up16.gif] not found. Using Textbutton instead.");
                b_moveup = new JButton("Up");
            }
            p2.add(b_moveup);
        }
        
        if ( (thereAreButtons & BUTTON_MOVE_DOWN) == BUTTON_MOVE_DOWN ) {        
            URL _url = getClass().getClassLoader().getResource("images/Down16.gif");
            if ( _url != null) {                
                ImageIcon _icon = new ImageIcon(_url);
                b_movedown = new JButton(_icon);
                b_movedown.setActionCommand("Down");
            }
            else {
                Logger.global.info("Button icon [images/Down16.gif] not found. Using Textbutton instead.");
                b_movedown = new JButton("Down");
            }
            p2.add(b_movedown);
        }
        if ( (thereAreButtons & BUTTON_MOVE_UP) == BUTTON_MOVE_UP || (thereAreButtons & BUTTON_MOVE_DOWN) == BUTTON_MOVE_DOWN) 
            _left.add(p2, BorderLayout.SOUTH);
            
        // With resize weight 0, the list side starts at its minimum width and extra space goes to
        // the customizer.
        _left.setPreferredSize(_left.getMinimumSize());
        
        splitpane.setLeftComponent(_left);
        splitpane.setRightComponent(p);
        splitpane.resetToPreferredSizes();
        add(splitpane, BorderLayout.CENTER);
        ActionListener _listener = new ActionListener(){
            public final void actionPerformed(ActionEvent ev){	
                if ( ev.getActionCommand().equals("Reset")) {
                    if ( currentObject != null)
                        customizer.setObject(currentObject);
                }
                else if ( ev.getActionCommand().equals("Delete")) {
                    if ( currentObject != null )
                        removeEntry(-1);
                }
                else if ( ev.getActionCommand().equals("New")){
                    newEntry();
                }
                else if ( ev.getActionCommand().equals("Apply")) {
                    storeCurrent();
                    repaint();
                }
                else if ( ev.getActionCommand().equals("Up")) {
                    int currentIndex = list.getSelectedIndex();						
                    // The first row cannot move up.
                    if (currentIndex != -1 && currentIndex !=0) {
                        // Model and entries are moved in step so their indexes stay aligned. The
                        // manual order lasts only until the next store or addEntry sorts the list
                        // again.
                        Object movedRow = model.remove(currentIndex);
                        Object movedEntry = entries.remove(currentIndex);
                        model.add(currentIndex - 1, movedRow);
                        entries.add(currentIndex - 1, movedEntry);
                        list.setSelectedIndex(currentIndex-1);
                    }                                            						                    
                } else if ( ev.getActionCommand().equals("Down")) {
                    int currentIndex = list.getSelectedIndex();						
                    // The last row cannot move down; -1 means nothing is selected.
                    if (currentIndex != -1 && currentIndex != list.getModel().getSize() - 1) {                        
                        Object movedRow = model.remove(currentIndex);
                        Object movedEntry = entries.remove(currentIndex);
                        model.add(currentIndex + 1, movedRow);
                        entries.add(currentIndex + 1, movedEntry);
                        list.setSelectedIndex(currentIndex+ 1);
                    }
                }
            }
        };
        if ( (thereAreButtons & BUTTON_MOVE_UP) == BUTTON_MOVE_UP)
            b_moveup.addActionListener(_listener);
        if ( (thereAreButtons & BUTTON_MOVE_DOWN) == BUTTON_MOVE_DOWN)
            b_movedown.addActionListener(_listener);
        if ( (thereAreButtons & BUTTON_APPLY) == BUTTON_APPLY )
            b_apply.addActionListener(_listener);
        if ( (thereAreButtons & BUTTON_RESET) == BUTTON_RESET )
            b_reset.addActionListener(_listener);
        if ( (thereAreButtons & BUTTON_NEW) == BUTTON_NEW )
            b_new.addActionListener(_listener);
        if ( (thereAreButtons & BUTTON_DELETE) == BUTTON_DELETE )
            b_del.addActionListener(_listener);
    }
    
    public void addAdditionalButton(Action p_action)
    {
        JButton _button = new JButton(p_action);
        additionalButtons.add(_button);
        // The spacer is added only before the first extra button. These buttons follow the entry
        // state from the next thereAreEntries call on.
        if ( additionalButtons.size() == 1)
            buttonPanel.add(Box.createHorizontalStrut(20));
        buttonPanel.add(_button);
    }

    /* field initializer method. 
     */
    private final void initFields(){
        thereAreButtons = BUTTON_ALL;
        comparator = new StringComparator();
        customizer = null;
        current = -1;
        currentObject = null;
        currentwrapper = null;
        changed = false;
        additionalButtons = new ArrayList();
    }

    // frameClass is cached for faster retrieval time.
    static Class frameClass;
    
    public static void main(String[] args) throws Exception{
        Logger.global.setLevel(Level.FINEST);
        ArgsParser p = new ArgsParser("CardPanel");
        p.addString("java.awt.Point", "-cls", "class of objects to show");
        p.addFile("", "-f", "file to load initially");
        p.addFlag("-id", "initial file contains ids");      

        p.parse(args);

        Class c = null;
        try {
            c = Class.forName(p.getString("-cls"));
        } catch (ClassNotFoundException cnfe) {
            System.err.println("Can't find class "+p.getString("-cls"));
            System.exit(-1);
            
        }
        final JCardPanel panel = new JCardPanel(c);
        final RecordManager rm = new RecordManager(c);
        try {
            // With -id, the file is read as ids mapped to records and only the records are shown.
            // A read error leaves the panel empty.
            if (p.getFlag("-id")){
                panel.setEntries(rm.readFileWithIDs(p.getFile("-f")).values());
                
            }else {
                panel.setEntries(rm.readFile(p.getFile("-f")));        
            }
        }catch (IOException ioe){
            ioe.printStackTrace();
            System.err.println("Error while reading file "+p.getFile("-f"));
        }
        final JLoadSaveFrame frame = new JLoadSaveFrame("JCardPanel Test") {
            public final boolean realSave(FrameData p_f) {
                try {
                    rm.writeFile(p_f.getFile().getAbsolutePath(), panel.getEntries());
                }
                catch (IOException e) {		   
                    e.printStackTrace();
                    return false;
                }		
                return true;
            }
            
            public final boolean realLoad(FrameData p_f) {
                try {
                    panel.setEntries(rm.readFile(p_f.getFile().getAbsolutePath()));
                }
                catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                catch (ClassNotFoundException e2) {
                    e2.printStackTrace();
                    return false;
                }
                return true;
            }
            
            public final void realNewThing(FrameData p_f) {
                System.out.println("realNewThing.");
            }
            
            
        };		
        frame.getContentPane().add(panel);
        
        frame.pack();
        frame.show();
        
    }


    /*
     * Loads a class by name; unless p_array is set, the component type of the loaded array class is returned.
     */
    static Class classForName(String p_className, boolean p_array) {
			try{
				Class _ret = Class.forName(p_className);
				// With p_array false the component type is returned, which is null for a class
				// that is not an array. A missing class becomes NoClassDefFoundError with the
				// original as cause.
				return p_array ? _ret : _ret.getComponentType();
			} catch ( ClassNotFoundException _cnfe ){
				throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(_cnfe);
			}
		
	}
    
    /**
     * creates an instance.
     * @param p_cls the entry list's element class. This class has to have either
     * specified a Customizer in a BeanDescriptor, or have to be supported by the
     * ordered customizer.
     */
    public JCardPanel(Class p_cls){
        this(p_cls, BUTTON_ALL);
    }

    /**
     * creates an instance.
     * @param p_cls the entry list's element class. This class has to have either
     * specified a Customizer in a BeanDescriptor, or have to be supported by the
     * ordered customizer.
     * @param p_buttons selects which standard buttons to display.
     */
    public JCardPanel(Class p_cls, int p_buttons){		
        super(new BorderLayout());
        // initFields must run before initGui, which reads thereAreButtons and additionalButtons;
        // the caller's button mask replaces the default in between.
        initFields();
        thereAreButtons = p_buttons;
        cls = p_cls;		
        initGui();
        customizer.addPropertyChangeListener(this);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new ListSelectionListener(){
            public final void valueChanged(ListSelectionEvent p_e){
                // Intermediate events during a selection change are skipped, as are events that
                // leave nothing selected.
                if ( p_e.getValueIsAdjusting()) 
                    return;
                if ( ((JList)p_e.getSource()).isSelectionEmpty())
                    return;
                // there is a very easy way to avoid problems regarding the call of
                // valueChanged twice: just check if the current selectionindex is
                // already selected.
                if ( list.getSelectedIndex() == current )
                    return;

                // Unsaved edits of the old entry are stored before the newly selected one replaces
                // it in the customizer. The store re-sorts the rows, so the clicked entry is then
                // displayed and selected where it has moved to. If the store fails, the old entry
                // stays shown and selected with its edits.
                int _index = list.getSelectedIndex();
                Object _clicked = entries.get(_index);
                if ( currentObject != null && changed) {
                    if ( !storeCurrent()) {
                        list.setSelectedIndex(current);
                        return;
                    }
                    _index = entries.indexOf(_clicked);
                }
                display(_index);
                list.setSelectedIndex(current);
            }
        });
        // The panel starts empty, with the entry buttons disabled.
        display(-1);
        
    }
   
}
