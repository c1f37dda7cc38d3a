/*
 * Connects AWT drag-and-drop between registered source components and drop targets, with one
 * object serving as gesture listener, drag source listener and drop target listener. addSource
 * installs a gesture recognizer per source, and addTarget records which sources may drop onto a
 * target with which actions and flavors, also registering the source. On a gesture,
 * dragGestureRecognized asks getTransferable for the data, starts the drag and stores the source
 * in sourcecomponent. The target callbacks match that shared field against the target's
 * Combination set to pick a flavor and action, and drop hands the data to processData.
 * sourcecomponent is cleared in dragDropEnd, so targets accept only drags this manager started.
 */
package dkfz.util.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Helper for creating Drag&Drop. Handles encapsulation of druDropTarget etc.
 * Recommendation: Subclass and override processData()
 * and/or getTransferable(DragGestureEvent).
 *
 *<BR>
 * <b>This class is not yet complete!!</b><BR>
 * Missing:<UL>
 *<LI> transfers from inter-JVM not supported.
 */

public class DnDManager
    implements  DragGestureListener, DragSourceListener, DropTargetListener {
    /**
     * Source of the drag now in progress. It is set only after startDrag succeeds and cleared in
     * dragDropEnd. While it is null, isDragOK and isDropOK reject every drag and drop.
     */
    private Component   sourcecomponent;
    /**
     * sources maps Component to SourceRegistration, holding the action mask and its recognizer. targets maps
     * Component to a Set of Combination. Both stay null until the first addSource or addTarget.
     */
    private Map         sources, targets;
    /**
     * Default platform DragSource, used both to create the gesture recognizers and to start drags.
     */
    private DragSource  ds;
    /**
     * Cursor the source component had before the drag; dragExit restores it on the drag source
     * context and on the exited target component.
     */
    private Cursor      backup_cursor;
    
        /**
         * Both maps are left null so that addSource and addTarget create them lazily.
         */
        private final void initState() {
        sourcecomponent = null;
        sources = null;
        targets = null;
    }
    //--------------------------------------------------
    //          CONSTRUCTOR
    //--------------------------------------------------
    /*
        Subclass and override processData() and/or getTransferable(DragGestureEvent).
    */
    public DnDManager() {
        initState();
        ds = DragSource.getDefaultDragSource();
    }
    /*---------------------------------------------------------------*/
    //---------------------------------------------------------------
    //          CLASSES
    //---------------------------------------------------------------
    public static class Combination {
        /**
         * One permitted pairing for a drop target: drags from source may use the actions bitmask,
         * and flavors are tried in array order.
         */
        public Component source;
        public int actions;
        public DataFlavor[] flavors;
	public Combination(Component s, int a, DataFlavor[] f) {
	    source = s;
	    actions = a;
	    flavors = f;
	}
    }
    private static class SourceRegistration {
        /**
         * The mask and the recognizer are kept together so the recognizer's mouse listeners can be
         * detached when the mask widens or the source is removed.
         */
        public int actions;
        public MouseDragGestureRecognizer dgr;
        public SourceRegistration(int actions, MouseDragGestureRecognizer dgr) {
            this.actions = actions;
            this.dgr = dgr;
        }
    }
    private static class FlavorAction {
        /**
         * Result of isDragOK and isDropOK: the first supported flavor and the action to accept the
         * drag or drop with.
         */
        public DataFlavor flavor;
        public int action;
        public FlavorAction(DataFlavor f, int a) {
            flavor = f;
            action = a;
        }
    }
    //---------------------------------------------------------------
    //                    ADD/REMOVE
    //---------------------------------------------------------------
    /*
     *	Registers c as drag source for the given actions; actions of a
     *	previous registration are merged in.
     */
    public void addSource(Component c, int action) {
        if (sources == null) sources = new HashMap();
        if (sources.containsKey(c)) {
            SourceRegistration registration = (SourceRegistration)sources.get(c);
            if (action == registration.actions) {	// nothing changed.
                return;
            }	/* otherwhise disable the old dragrecognizer */
            // A different mask is merged rather than replaced. For example, MOVE (2) registered
            // first and COPY (1) added later gives 3. The old recognizer is detached because a new
            // one is created below with the merged mask, even when the new mask adds no bits.
            action |= registration.actions;
            c.removeMouseListener(registration.dgr);
            c.removeMouseMotionListener(registration.dgr);
        }
        // The recognizer reports gestures on c to dragGestureRecognized of this manager.
        MouseDragGestureRecognizer dgr = (MouseDragGestureRecognizer)ds.createDefaultDragGestureRecognizer(c, action, this);
        sources.put(c,new SourceRegistration(action,dgr));
    }
    /*
     * Allows adding the same droptarget more than once for multiple
     * associations with different sources and/or flavors.
     *
     * Otherwhise: All flavors are added to the same combination set.
     */
    public void addTarget(Component target, Component source, int actions, DataFlavor[] flavors) {
	if (targets == null) targets = new HashMap();
	if (targets.containsKey(target)) {
	    Set s = (Set)targets.get(target);
            boolean found = false;
	    Iterator it = s.iterator();
	    while(it.hasNext()) {
		Combination c = (Combination)it.next();
		// Sources are matched with equals, and each target holds at most one Combination per
		// source because later calls merge into it.
		if (c.source.equals(source)) {
		    c.actions |= actions;
		    // append flavors to c.flavors.
                    DataFlavor[] tmp_flavors = new DataFlavor[(c.flavors.length)+flavors.length];
                    for (int i=0; i < c.flavors.length; i++) {
                        tmp_flavors[i] = c.flavors[i];
                    }
                    for (int i=0; i < flavors.length; i++) {
                        tmp_flavors[i+c.flavors.length] = flavors[i];
                    }
                    c.flavors = tmp_flavors;
                    found = true;
                    break;
                }
            }
            if (!found) {
                s.add(new Combination(source, actions, flavors));
            }
	} else {
	    Set s = new HashSet();
	    s.add(new Combination(source, actions, flavors));
	    targets.put(target, s);
        }
	// A new DropTarget is installed on every call, using only this call's actions, not the merged
	// mask.
	target.setDropTarget(new DropTarget(target, actions, this, true));
	// The source is registered too, with its actions merged through addSource.
	this.addSource(source,actions);
    }
    /*
     * Removes the registered source component,
     * disables the dnd functionality for that component (i.e. no dragged from there) and also
     * removes this component as source from all droptargets; droptargets left
     * without any source are disabled.
     *
     * As such this method cleans up the registration residuals after
     * a component was removed from view.
     *
     * Argument: Component previously added to be a source.
     * Returns: The map of targets to the combinations removed for this source.
     */
    public Map removeSource(Component c) {
	// Null means c was never registered, whereas an empty map means it was registered but
	// referenced by no target.
	if (sources == null || !sources.containsKey(c)) return null;
	Map m = new HashMap();
	SourceRegistration registration = (SourceRegistration)sources.get(c);
	c.removeMouseListener(registration.dgr);
	c.removeMouseMotionListener(registration.dgr);
	sources.remove(c);
	if (targets == null) return m;

	Iterator it = targets.entrySet().iterator();
	while (it.hasNext()) {
	    Map.Entry me = (Map.Entry)it.next();
	    Set s = (Set)me.getValue();
	    Iterator it2 = s.iterator();
	    while (it2.hasNext()) {
		Combination co = (Combination)it2.next();
		if (co.source.equals(c)) {
		    it2.remove();
		    // One Combination per target is enough here because addTarget keeps a single
		    // Combination per source and target.
		    m.put(me.getKey(),co);
		}
	    }
	    // A target left with no source loses its DropTarget and is dropped from the map through
	    // the iterator, which avoids a ConcurrentModificationException.
	    if (s.size() == 0) {
		((Component)me.getKey()).setDropTarget(null);
		it.remove();
	    }
	}
	return m;
    }
    /*
     * Removes the registered droptarget if it has any refering sourcecomponents.
     * Returns: The set of references.
     */
    public Set removeTarget (Component c) {
	// Null for an unknown target. The sources referenced by the returned set stay registered as
	// drag sources.
	Set s = targets == null ? null : (Set)targets.get(c);
	if (s == null) return null;
	c.setDropTarget(null);
	targets.remove(c);
	return s;
    }//----------------------------------------------------------------
    //                      HELPER
    //----------------------------------------------------------------
    /*
        MORE or LESS USER-CODE
    */
    /*
        Should be subclassed by user?
    */
    protected Transferable getTransferable(DragGestureEvent evt) {
        // The default assumes the source is a JLabel and carries its text. A null return from an
        // override makes dragGestureRecognized end without starting a drag.
        return new StringSelection(((JLabel)evt.getComponent()).getText());
    }
    //----------------------------------------------------------------
    //              DRAG
    //----------------------------------------------------------------
    public void  dragGestureRecognized(DragGestureEvent evt) {
        int a;
        Logger.global.fine(getClass().getName() + ".dragGestureRecognized reports: recognized action is " + evt.getDragAction());
        // Every recognizer is created by addSource, so the component is looked up in sources
        // before its mask is read.
        if (!sources.containsKey(evt.getComponent())) {
            throw new IllegalStateException("This component has not been registered as dnd source.");
        }
        int supported = ((SourceRegistration)sources.get(evt.getComponent())).actions;
        if ((supported & evt.getDragAction()) == 0) {
            Logger.global.fine(getClass().getName() + ".dragGestureRecognized reports: unsupported action for source (supports only " + supported);
            List l = new LinkedList();
            Iterator i = evt.iterator();
            while (i.hasNext()) {
                Object o = i.next();
                l.add(o);
            }
            if ((supported & DnDConstants.ACTION_MOVE) != 0) {
                a = DnDConstants.ACTION_MOVE;
            } else if ((supported & DnDConstants.ACTION_COPY) != 0) {
                a = DnDConstants.ACTION_COPY;
            } else if ((supported & DnDConstants.ACTION_LINK) != 0) {
                a = DnDConstants.ACTION_LINK;
            } else {
                throw new RuntimeException("Should not happen: action is " + supported);
            }                
        }
        // Without a transferable no drag starts and sourcecomponent keeps its value.
        Transferable t = getTransferable(evt);
        Logger.global.fine("drag-gesture-recognizer uses transferable: " + t);
        if (t == null) {
            Logger.global.fine(getClass().getName() + ".dragGestureRecognized reports: no matching transferable found.");
            return;
        }
	// Saved before the drag so that dragExit can restore it.
	backup_cursor = evt.getComponent().getCursor();
	Cursor c;
	// The start cursor follows the gesture's action. For example, COPY gives DefaultCopyDrop, and
	// any other value, such as a combined mask, falls back to the move cursor.
	switch(evt.getDragAction()) {
	case DnDConstants.ACTION_COPY: 
	    c = DragSource.DefaultCopyDrop;
	    break;
	case DnDConstants.ACTION_MOVE:
	    c = DragSource.DefaultMoveDrop;
	    break;
	case DnDConstants.ACTION_LINK:
	    c = DragSource.DefaultLinkDrop;
	    break;
	default:
	    c = DragSource.DefaultMoveDrop;
	    Logger.global.fine("using move cursor for default.");
	    break;
	}
        try {
            // If startDrag throws InvalidDnDOperationException, the trace is printed and
            // sourcecomponent is left unchanged, so targets do not treat this component as the
            // drag source.
            ds.startDrag(evt, c, t, this);
	    sourcecomponent = evt.getComponent();
        } catch (InvalidDnDOperationException i) {
            i.printStackTrace();
        }
    }
    //---------------------------------------------------------------
    //		DRAG-EVENTS
    //---------------------------------------------------------------
    public void dragEnter(DragSourceDragEvent dsde) {
        // The cursor combines what the user is doing with what the target under the pointer
        // allows; see getDnDCursor(int, int).
        dsde.getDragSourceContext().setCursor(getDnDCursor(dsde.getUserAction(),
							   dsde.getTargetActions()));
        
        Logger.global.fine(getClass().getName() + ".dragEnter reports: dsde.useraction = " + dsde.getUserAction() +
                         "dsde.targetactions = " + dsde.getTargetActions());
    }
    public void dragOver(DragSourceDragEvent dsde) {}
    public void dropActionChanged(DragSourceDragEvent dsde) {
        dsde.getDragSourceContext().setCursor(getDnDCursor(dsde.getUserAction(),
                                                           dsde.getTargetActions()));
        Logger.global.fine(getClass().getName() + ".dropActionChangeddsde.useraction = " + dsde.getUserAction() +
                         "dsde.targetactions = " + dsde.getTargetActions());
    }
    public void dragExit(DragSourceEvent dse) {
	// Leaving a target restores the source's saved cursor on the drag context.
	dse.getDragSourceContext().setCursor(backup_cursor);
    }
    public void dragDropEnd(DragSourceDropEvent dsde) {
        // The drag is over whether the drop succeeded, failed or was cancelled, so a later drag from
        // elsewhere is not matched against this source.
	sourcecomponent = null;
    }
    //---------------------------------------------------------------
    //              DROP Target
    //----------------------------------------------------------------
    public void dragEnter(DropTargetDragEvent dtde) {
        FlavorAction dfa;
        // The same check runs on enter, over and action change, so acceptance follows the user's
        // current action and the flavors on offer throughout the drag.
        if ((dfa=isDragOK(dtde)) == null) {
            dtde.rejectDrag();
            Logger.global.fine(getClass().getName() + ".dragEnter (droptarget) reports: rejecting drag.");
            return;
        }        
        dtde.acceptDrag(dfa.action);
    }
    public void dragOver(DropTargetDragEvent dtde) {
        FlavorAction dfa;
        if ((dfa=isDragOK(dtde)) == null) {
            dtde.rejectDrag();
            Logger.global.fine(getClass().getName() + "" +".dragOver (droptarget) reports: rejecting drag.");
            return;
        }
        dtde.acceptDrag(dfa.action);
    }
    public void dropActionChanged(DropTargetDragEvent dtde) {
        FlavorAction dfa;
        if ((dfa=isDragOK(dtde)) == null) {
            dtde.rejectDrag();
            Logger.global.fine(getClass().getName() + ".dropActionChanged (droptarget) reports: rejecting drag.");
            return;
        }
        dtde.acceptDrag(dfa.action);
    }
    public void dragExit(DropTargetEvent dte) {
	dte.getDropTargetContext().getComponent().setCursor(backup_cursor);
    }
    public void drop(DropTargetDropEvent dtde) {
        FlavorAction dfa;
        // isDropOK repeats the drag checks against the final drop event; a null result rejects the
        // drop before any data is read.
        if ((dfa=isDropOK(dtde)) == null) {
            dtde.rejectDrop();
            return;
        }
        Transferable t = null;
        Object data = null;        
        try {
            // The drop is accepted with the chosen action before the data is fetched from the
            // transferable.
            dtde.acceptDrop(dfa.action);
            t = dtde.getTransferable();
            data = t.getTransferData(dfa.flavor);
            // Missing data is treated like a failed transfer.
            if (data == null) throw new NullPointerException("No data");
        } catch (Exception e) {
            e.printStackTrace();
            dtde.dropComplete(false);
            return;
        }
        Logger.global.fine("Message from drop() in DnDManager (" + this + ").");
        // The subclass hook decides success. It also receives the drag's source component, which
        // is still set here because dragDropEnd runs after the drop.
        if (processData(data,dtde,sourcecomponent)) {
            dtde.dropComplete(true);
            Logger.global.fine("drop complete.");
        } else {
            dtde.dropComplete(false);
            Logger.global.fine("drop incomplete.");
        }
    }
    //--------------------------------------------------------------
    //                      HELPER
    //--------------------------------------------------------------
    private final FlavorAction isDragOK(DropTargetDragEvent dtde) {
        // get sourcecomponent.
	Logger.global.finest("checkdrag entered");
	// Only drags started by this manager have a source, so drags from other components or
	// applications are rejected here.
	if (sourcecomponent == null) {
	    Logger.global.finest("checkdag: no sourcecomponent(null)");
	    return null;
	}
	// get component
	Component target = dtde.getDropTargetContext().getComponent();
	// The component comes from the event's drop context and must have a Combination set in
	// targets.
	if (!targets.containsKey(target)) {
	    Logger.global.finest("checkdrag: This component is not a droptarget.");
	    return null;
	}
        
	// search for sourcecomponent
	// if not found return null
	// else copy dataflavor
	Combination c = null;
	boolean found = false;
	Iterator it = ((Set)targets.get(target)).iterator();
	while (it.hasNext()) {
	    c = (Combination)it.next();
	    // The first Combination whose source equals the current drag source is used; the others
	    // are ignored.
	    if (c.source.equals(sourcecomponent)) {
		found = true;
		break;
	    }
	}
	if (!found) {
	    Logger.global.finest("checkdrag: Did not find source component.");
	    return null;
        }
        DataFlavor flavor = null;
        // Flavors are tried in registration order and the first one the drag offers wins.
        for (int i=0; i < c.flavors.length; i++) {
            Logger.global.finest("" + c.flavors[i]);
            if (dtde.isDataFlavorSupported(c.flavors[i])) {
                flavor = c.flavors[i];
                break;
            }
        }
        if (flavor == null) {
            Logger.global.fine("checkdrag: Did not find supported dataflavor.");
            return null;
        }
	// check actions
        int action;
	// If the source offers none of the combination's actions, the combination's own first action
	// is used in MOVE, COPY, LINK order. For example, c.actions 3 against a LINK-only source gives
	// MOVE (2). Otherwise the intersection is accepted, which may hold several bits: source 3 and
	// c.actions 3 give 3.
	if ( (dtde.getSourceActions() & c.actions) == 0) {
            action = 0;
	    Logger.global.finest("checkdrag: c.actions = " + c.actions +
			       "\ndtde.source actions = " + dtde.getSourceActions());
	    action = getFirstAction(c.actions);
	    if (action == DnDConstants.ACTION_NONE) {
		return null;
	    } else {
		Logger.global.finest("Changing action to " + action);
	    }
        } else {
	    action = dtde.getSourceActions() & c.actions;
	}
	
	Logger.global.finest("checkdrag: returning successfully, action is " + action);
        return new FlavorAction(flavor,action);
    }
    private final FlavorAction isDropOK(DropTargetDropEvent dtde) {
        // get sourcecomponent.
	Logger.global.finest("checkdrop entered");
	// Applies the same rules as isDragOK, except that flavors are checked on the drop's
	// Transferable rather than on the drag event.
	if (sourcecomponent == null) {
	    Logger.global.finest("checkdrop: No sourcecomponent (null)");
	    return null;
	}
	// get component
	Component target = dtde.getDropTargetContext().getComponent();
	if (!targets.containsKey(target)) {
	    Logger.global.finest("checkdrop: This component is not a droptarget.");
	    return null;
        }
	// search for sourcecomponent
	// if not found return null
	// else copy dataflavor
	Combination c = null;
	boolean found = false;
	Iterator it = ((Set)targets.get(target)).iterator();
	while (it.hasNext()) {
	    c = (Combination)it.next();
	    if (c.source.equals(sourcecomponent)) {
		found = true;
		break;
	    }
	}
	if (!found) {
	    Logger.global.finest("checkdrop: Did nnot find source component.");
	    return null;
        }
        DataFlavor flavor = null;
        for (int i=0; i < c.flavors.length; i++) {
            // The first registered flavor the transferable supports is the one drop later reads
            // the data with.
            if (dtde.getTransferable().isDataFlavorSupported(c.flavors[i])) {
                flavor = c.flavors[i];
                break;
            }
        }
        if (flavor == null) {
            Logger.global.fine("checkdrop: Did not find supported dataflavor.");
            return null;
        }
	// check actions
        int action;
	// The action falls back exactly as in isDragOK, so a drop accepted during the drag gets the
	// same action here.
	if ( (dtde.getSourceActions() & c.actions) == 0) {
            action = 0;
	    Logger.global.finest("checkdrop: c.actions = " + c.actions +
			       "\ndtde.source actions = " + dtde.getSourceActions());
	    action = getFirstAction(c.actions);
	    if (action == DnDConstants.ACTION_NONE) {
		return null;
	    } else {
		Logger.global.finest("Changing action to " + action);
	    }
        } else {
	    action = dtde.getSourceActions() & c.actions;
	}
	Logger.global.finest("checkdrop: returning successfully, action is " + action);
        return new FlavorAction(flavor,action);
    }
    /*Helper: Probably overwritten by subclasses.
       transferable passed to DropTargetDropEvent.getTransferData will be passed
       as Object to this method.
    */
    public boolean processData(Object data, DropTargetDropEvent dtde, Component source) {
        // A String replaces the text of the target, which must be a JLabel for this default.
        if (data instanceof String) {            
            String s = (String)data;
            ((JLabel)dtde.getDropTargetContext().getComponent()).setText(s);
            return true;
        } else if (data instanceof InputStream) {
            System.out.println("inter-JVM not supported yet");
            return true;
        }        
        // Any other data type makes drop call dropComplete(false).
        return false;
    }
    /*---------------------------------------------------------------*/
    private static final Cursor getDnDCursor(int action, int actionallowed) {
	// The user action is checked in COPY, MOVE, LINK order, and the first bit found picks the
	// cursor: Drop if the target allows that action, NoDrop otherwise. For example, action MOVE
	// (2) with allowed COPY (1) gives DefaultMoveNoDrop.
	if ((action & DnDConstants.ACTION_COPY) != 0) {
	    if ((actionallowed & DnDConstants.ACTION_COPY) != 0) {
		return DragSource.DefaultCopyDrop;
	    } else {
		return DragSource.DefaultCopyNoDrop;
	    }
	} else if ((action & DnDConstants.ACTION_MOVE) != 0) {
	    if ((actionallowed & DnDConstants.ACTION_MOVE) != 0) {
		return DragSource.DefaultMoveDrop;
	    } else {
		return DragSource.DefaultMoveNoDrop;
	    }
	} else if ((action & DnDConstants.ACTION_LINK) != 0) {
	    if ((actionallowed & DnDConstants.ACTION_LINK) != 0) {
		return DragSource.DefaultLinkDrop;
	    } else {
		return DragSource.DefaultLinkNoDrop;
	    }
	}
        // When the user action holds none of the three bits, the target's allowed actions choose a
        // Drop cursor in the same order.
        Logger.global.fine("Illegal source action: " + action + " -> using target action for cursor determination.");        
        if ((actionallowed & DnDConstants.ACTION_COPY) != 0) {
            return DragSource.DefaultCopyDrop;
        } else if ((actionallowed & DnDConstants.ACTION_MOVE) != 0) {
            return DragSource.DefaultMoveDrop;
        } else if ((actionallowed & DnDConstants.ACTION_LINK) != 0) {
            return DragSource.DefaultLinkDrop;
        }
	// Nothing usable on either side shows the copy no-drop cursor.
	return DragSource.DefaultCopyNoDrop;
    }
    /*---------------------------------------------------------------*/
    /*---------------------------------------------------------------*/
    private static final Cursor getDnDCursor(int action, boolean allow) {
	// Unlike the int overload, MOVE is checked before COPY, and LINK matches only when it is the
	// whole mask. Any other value gets the move no-drop cursor.
	if ((action & DnDConstants.ACTION_MOVE) != 0) {
	    if (allow) {
		return DragSource.DefaultMoveDrop;
	    } else {
		return DragSource.DefaultMoveNoDrop;
	    }
	} else if ((action & DnDConstants.ACTION_COPY) != 0) {
	    if (allow) {
		return DragSource.DefaultCopyDrop;
	    } else {
		return DragSource.DefaultCopyNoDrop;
	    }
	} else if (action == DnDConstants.ACTION_LINK) {
	    if (allow) {
		return DragSource.DefaultLinkDrop;
	    } else {
		return DragSource.DefaultLinkNoDrop;
	    }
        }
        Logger.global.warning("dkfz.util.ui.DnDManager" +
                            ".getDnDCursor(action, allowed) reports" +
                            ": action is not within sensible range: " + action + " -> returning no-move cursor.");
	return DragSource.DefaultMoveNoDrop;
    }
    /*---------------------------------------------------------------*/
    /*---------------------------------------------------------------*/
    public int getFirstAction(int actions) {
        // Preference order is MOVE, COPY, LINK. For example, 3 (COPY|MOVE) gives MOVE, and 0 gives
        // ACTION_NONE, which callers treat as no action.
        if ((actions & DnDConstants.ACTION_MOVE) != 0) {
            return DnDConstants.ACTION_MOVE;
        } else if ((actions & DnDConstants.ACTION_COPY) != 0) {
            return DnDConstants.ACTION_COPY;
        } else if ((actions & DnDConstants.ACTION_LINK) != 0) {
            return DnDConstants.ACTION_LINK;
        }
        return DnDConstants.ACTION_NONE;
    }
    /*---------------------------------------------------------------*/
    /*---------------------------------------------------------------*/
    /*Test*/
    public static void main(String[] args) {
        // Demo: each row pairs a draggable label on the left with a drop label on the right.
        JFrame frame = new JFrame("DnDManagerTest");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        int size = 4;
        
        frame.getContentPane().setLayout(new GridLayout(size,2));
        JLabel[][] labels = new JLabel[2][size];
        for (int i=0; i < size; i++) {
            labels[0][i] = new JLabel("Drag " + i, SwingConstants.CENTER);
            labels[0][i].setOpaque(true);
            labels[0][i].setPreferredSize(new Dimension(300,100));
            frame.getContentPane().add(labels[0][i]);
            labels[1][i] = new JLabel("Drop " + i, SwingConstants.CENTER);
            labels[1][i].setOpaque(true);
            labels[1][i].setBackground(Color.white);
            frame.getContentPane().add(labels[1][i]);
        }
	// The flavor's representation class is String, so it equals the string flavor that
	// StringSelection offers and the default getTransferable output is accepted.
	DataFlavor[] flavors = {new DataFlavor(String.class, "Text")};
        DnDManager manager = new DnDManager();
        // Each row gets a different mask: MOVE only, COPY only, both, and LINK only, which shows
        // the action fallback and the cursor choices.
        manager.addTarget(labels[1][0], labels[0][0], DnDConstants.ACTION_MOVE, flavors);
        manager.addTarget(labels[1][1], labels[0][1], DnDConstants.ACTION_COPY, flavors);
        manager.addTarget(labels[1][2], labels[0][2], DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE, flavors);
        manager.addTarget(labels[1][3], labels[0][3], DnDConstants.ACTION_LINK, flavors);
        frame.pack();
        frame.show();
    }
    
}
