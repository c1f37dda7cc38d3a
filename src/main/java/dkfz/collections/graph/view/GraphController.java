package dkfz.collections.graph.view;

import dkfz.collections.graph.Edge;
import dkfz.collections.graph.Vertex;
import dkfz.util.Named;
import dkfz.util.StringUtils;
import dkfz.util.ui.AbstractActionPropertyChangeListener;
import dkfz.util.ui.ActionComboBox;
import dkfz.util.ui.ApplicationFrame;
import dkfz.util.ui.DnDManager;
import dkfz.util.ui.OrderedCustomizer;
import dkfz.util.ui.RAbstractAction;
import dkfz.util.ui.RAbstractActionDelegater;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * A <code>GraphController</code> handles the interaction of the user on a <code>ViewGraph</code>
 * which includes adding/removing vertices and edges etc.
 * The different actions are triggered by a PopupMenu and Drag and Drop.
 * <p> <b>States</b> 
 * <ul>
 * <li> Normal</li>
 * <li> Add vertices of one of the given types (positive states)</li>
 * <li> Add edges of one of the given types (negative states)</li>
 * </ul>
 * <p> The GraphController can show an {@link ObjectPopup objectpopup} when clicked on an object.
*/
public class GraphController extends MouseInputAdapter {
	// static fields
	/** The ResourceBundle, retrieving the texts used in the
	 * GraphController
	 */
	static final ResourceBundle resources = ResourceBundle.getBundle (GraphController.class.getName());
	/** State in which no objects are added.
	 * can be read in {@link #setState}
	 */
  public final static int STATE_NORMAL     =  0;
	/** Cursor for the add-mode*/
	protected final static Cursor ADD_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	/** Cursor for the normal-mode*/
	protected final static Cursor NORMAL_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	
	/** The DnD-Manager*/
	protected static GraphDnD dm = new GraphDnD();
	/** Flavors accepted when only vertices can be transferred.*/
	protected static DataFlavor[] VERTEX_ONLY = new DataFlavor[1];
	/** Flavors accepted when vertices and edges can be transferred.*/
	protected static DataFlavor[] VERTEX_AND_EDGE = new DataFlavor[2];
	static  {
		// Vertex transfers use ViewVertex.DATA_FLAVOR. The combined set also accepts edges.
		VERTEX_ONLY[0] = ViewVertex.DATA_FLAVOR;
		VERTEX_AND_EDGE[0] = ViewVertex.DATA_FLAVOR;
		VERTEX_AND_EDGE[1] = ViewEdge.DATA_FLAVOR;
	}


	/** A GraphController is associated with a View and thus stores a reference to this
	 * graphical representation instead of the model. Via the view one always has access
	 * to the model.
	 */
	protected ViewGraph view;
	/** the popup shown when clicking on the graph itself*/
	private GraphPopup graphPopup;
	/** the tool bar from which the modes of the Graph can be changed.*/
	private JToolBar graphToolBar;
	/** the button group containing the buttons representing the different modes.*/
	protected ButtonGroup modeButtonGroup;
	/** target and previous-x and -y is only for the purpose of handling mouseevents*/
	protected DelegateShape target;
	/** target and previous-x and -y is only for the purpose of handling mouseevents*/
	protected ViewVertex targetvertex;
	/** target and previous-x and -y is only for the purpose of handling mouseevents*/
	protected ViewEdge targetedge;
	/** target and previous-x and -y is only for the purpose of handling mouseevents*/
	protected int previous_x, previous_y;
	/* DnD registrations removed while an add-mode is active */
	protected Object dndmarker;

	/** internal state of the GraphController*/
	private int state = -1;
	/** May the GraphController do repetitive actions (eg. add edges) ?*/
	protected boolean repetitive = true;
	/** The classes of the objects which are allowed to be associated with an edge or a vertex.*/
	protected Class[] edgeobjectclasses, vertexobjectclasses;
	/** The names of vertex-objects which are allowed to be associated with a vertex.*/
	protected String[] vertexobjectnames;
	/** The names of edge-objects which are allowed to be associated with an edge.*/
	protected String[] edgeobjectnames;
	/** Is the GraphController able to do any changes on the associated Graph?*/
	boolean editable = true;
	/** The graph can only be edited if this flag is true,
	 * even if it was constructed to be editable.
	 */
	boolean allowEditing = true;
	
	/** Creates an editable GraphController.
	 For further information refer to the other constructor*/
	public GraphController(ViewGraph graph , Class[] vertexobjectclasses , String[] vertexobjectnames , Class[] edgeobjectclasses, String[] edgeobjectnames) {

		this(graph, vertexobjectclasses , vertexobjectnames , edgeobjectclasses , edgeobjectnames , true);
	}
	/** Constructor which also takes whether the graph may be changed at all.*/
	public GraphController(ViewGraph graph , Class[] vertexobjectclasses , String[] vertexobjectnames ,
												 Class[] edgeobjectclasses, String[] edgeobjectnames, boolean editable) {

		this.view = graph;

		this.vertexobjectclasses = vertexobjectclasses;
		this.vertexobjectnames = vertexobjectnames;
		this.edgeobjectclasses = edgeobjectclasses;
		this.edgeobjectnames = edgeobjectnames;
		this.editable = editable;

		// The initial state of -1 makes this call differ from the current state, so the cursor and
		// DnD registration are actually set up. Starting at 0 would return early.
		setState(STATE_NORMAL); // default STATE_NORMAL

		// Must come after the fields above. The popup reads editable and the name arrays when it
		// builds its mode items.
		graphPopup = createGraphMenu(graph);
	}
	/**
	 * @return int
	 */
	protected int getState() {
		return state;
	}


	/**
	 * set the state.
	 * @param _state int
	 */
	public void setState(int _state) {
		
		//check if graph painted yet. 
		if (view == null) return;
		
		Logger.global.info(this.getClass() + ".setState reports: method called, old state = " + this.getState() + " new state = " + _state);
		if (this.getState() == _state) {
			return;
		}
		// The state encoding is 0 for normal mode, i+1 for the i-th vertex type and -(i+1) for the
		// i-th edge type.
		state = _state;
		if (getState() == STATE_NORMAL) {
			view.setCursor(NORMAL_CURSOR);
			// On the first switch to normal mode nothing has been removed yet, so the view is
			// registered as its own source and target for vertices only. After that, the saved
			// registrations are replayed each time.
			if (dndmarker != null)
				for (Iterator it = ((Map)dndmarker).entrySet().iterator() ; it.hasNext() ;) {
					Map.Entry entry = (Map.Entry)it.next();
					DnDManager.Combination c = (DnDManager.Combination) entry.getValue();
					dm.addTarget((Component) entry.getKey(),c.source, c.actions, c.flavors);
				}
			else {
				Logger.global.fine("GraphController adds view as source +  target to DnDManager.");
				dm.addTarget(view, view ,DnDConstants.ACTION_MOVE|DnDConstants.ACTION_COPY,VERTEX_ONLY);
			}

		}
		else {
			// The registrations removed here are kept so that returning to normal mode can restore
			// them. While in an add mode, dragging creates edges instead of starting a transfer.
			dndmarker = dm.removeSource(view);
			view.setCursor(ADD_CURSOR);
		}
	}
	
	public void setAllowEditing(boolean allowEditing) 
	{
		// Actions are only touched when the controller is editable and the flag actually changes.
		// The flag itself is always stored.
		if (editable) 
		{
			if ( this.allowEditing !=allowEditing ) 
			{
				graphPopup.mnAction.setEnabled(allowEditing);
				for (int i = 0; i < graphPopup.mode_actions.length; i++) 
				{
					graphPopup.mode_actions[i].setEnabled(allowEditing);
				}
			}
		}
		this.allowEditing = allowEditing;
	}
	
	public boolean isAllowEditing()
	{
		return allowEditing;
	}
	
	protected boolean isEditable() {
		return editable;
	}
	/** Show the GraphPopup-Menu when popup-trigger is detected, otherwise add a vertex in add-mode.*/
	public void mouseClicked(MouseEvent e) {
		DelegateShape obj = view.getViewAt(e.getX(), e.getY());
		// A right-button click is treated as a popup trigger even on platforms where the trigger
		// comes with the press or release.
		if (e.isPopupTrigger() || (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			Container p = (Container)e.getComponent();
			if (obj == null){
				JPopupMenu menu = getGraphMenu((ViewGraph)p);
				if (menu instanceof GraphPopup)
					((GraphPopup)menu).setPosition(e.getX(), e.getY());
				menu.show(p, e.getX(), e.getY());
			}
			else {
				JPopupMenu objectPopup = createObjectMenu(obj, (ViewGraph)p);
				objectPopup.show(p, e.getX(), e.getY());
			}

		}
		else {
			// A control-click toggles selection independently of adding a vertex.
			if (e.isControlDown() && obj!=null) {
				obj.setSelected(!obj.isSelected());
				view.repaint();
			}
			// Positive states add a vertex of class state-1, so state 2 uses
			// vertexobjectclasses[1]. Negative (edge) states also pass this check and create a
			// vertex from vertexobjectclasses[0].
			if (getState() != STATE_NORMAL && getState()<=vertexobjectclasses.length) {
				if (editable && allowEditing) {
					try {
						Object new_object = (getState()>STATE_NORMAL)
																 ?vertexobjectclasses[getState()-1].newInstance()
																 :vertexobjectclasses[0].newInstance();
						// The vertex is only created and added after the customizer returns OK.
						// The event coordinates are set just before the add.
						if (showObjectCustomizer(new_object, view) == JOptionPane.OK_OPTION) {

						Vertex new_vertex = view.getModel().getGraphFactory().createVertex(new_object);
						view.setEventCoordinates(e.getX(), e.getY());
							view.getModel().add(new_vertex);
					}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// In non-repetitive mode, each successful or failed add returns the controller to
				// normal mode.
				if (!repetitive)
					setState(STATE_NORMAL);
				target = null;
				targetvertex = null;
				targetedge = null;
				previous_x = 0;
				previous_y =0;
			}
		}
	}
	/** Stores the ViewObject underlying the MouseEvent in <b>this.target</b>
	 * and remembers the position of the event.
	 */
	public void mousePressed(MouseEvent e) {
				target = view.getViewAt(e.getX(), e.getY());
				Logger.global.finest("MousePressed found target: " + target);
				previous_x = e.getX();
				previous_y = e.getY();
	}

	/** Move a vertex in normal mode or add an edge in add-mode.*/
	public void mouseReleased(MouseEvent e) {
		if (getState() == STATE_NORMAL) {
			Logger.global.finest("Found mouseReleased Event." + this);
			// A release at the press position is a plain click and does not move anything.
			if ( (e.getX() != previous_x) || (e.getY() != previous_y)) {
				if (target != null) {
					if (target instanceof ViewVertex) {
						// A drop outside the view cancels the move, so vertices keep coordinates
						// inside the graph.
						if ((e.getX() < 0) || (e.getX() > view.getWidth()) || (e.getY() < 0) || (e.getY() > view.getHeight())) {
							target = null;
							return;
						}
						// Vertex coordinates are stored relative to the current view size.
						Rectangle graphBounds = new Rectangle(view.getSize());
						((ViewVertex)target).setX(XYConverter.relX(e.getX(),graphBounds));
						((ViewVertex)target).setY(XYConverter.relY(e.getY(),graphBounds));
						Logger.global.finest("Setting " + target + "  coordinates to " + XYConverter.relX(e.getX(),graphBounds) + ", " + XYConverter.relY(e.getY(),graphBounds));
						view.repaint();
					} 
				}
			}
		}
		else {
			if (editable && allowEditing) {
				if ( (e.getX() != previous_x) || (e.getY() != previous_y)) {
					// In add mode, a drag that starts and ends on a vertex creates an edge between
					// them. This also happens in vertex add states, which use the first edge
					// class.
					if (target != null && target instanceof ViewVertex) {
						DelegateShape to = view.getViewAt(e.getX(), e.getY());
						if (to != null && to instanceof ViewVertex) {


							Vertex v_source = ((ViewVertex)target).getVertex();
							Vertex v_target = ((ViewVertex)to).getVertex();
							Edge edge = view.getModel().getGraphFactory().createEdge(v_source,v_target);

							try {

								// The edge is only added to the model when the edge object was
								// accepted.
								if (fillEdgeObject(edge, (ViewGraph) e.getComponent()) == JOptionPane.OK_OPTION)
									view.getModel().add(edge);

								if (!repetitive)
									setState(STATE_NORMAL);
							} catch (Exception ex) {
								// fillEdgeObject might fail
								ex.printStackTrace();
							}
						} 
					} 
				} 
			}
		} 
				// The drag target is cleared after every release so that a stale press cannot
				// affect the next drag.
				target = null;
				previous_x = e.getX();
				previous_y = e.getY();
	}


	/**
	 * Fill edge-object.This is used, when an edge has to be created.
	 *
	 * Default implementation creates a new instance of the edge object class
	 * selected by the current state.
	 * The edge is only added when <code>JOptionPane.OK_OPTION</code> is returned.
	 * @throws Exception is thrown, when the edge object could not be created.
	 */
	protected int fillEdgeObject(Edge edge, ViewGraph parent) throws Exception {

		// Edge states are encoded as -(index+1): state -1 uses edgeobjectclasses[0] and state -3
		// uses edgeobjectclasses[2]. Normal and vertex states fall back to the first edge class.
		if (getState()<STATE_NORMAL)
			edge.setObject(edgeobjectclasses[-getState()-1].newInstance());
		else {
			edge.setObject(edgeobjectclasses[0].newInstance());
		}
		return JOptionPane.OK_OPTION;
	}

	/**
	 * Shows a customizer for a newly created vertex object.
	 * @return the option chosen by the user, cancel if the customizer failed
	 */
	protected int showObjectCustomizer(Object object, ViewGraph parent) {
		// Any failure of the customizer counts as cancel, so no vertex is added.
		try {
			return OrderedCustomizer.showCustomizer(object, "Properties", 2);
		} catch (Exception e) {
			e.printStackTrace();
			return JOptionPane.CANCEL_OPTION;
		}
	}

	public void enableDnD () {
	}

	public void disableDnD () {
	}

	/**
	 * Creates the popup shown when the user triggers the menu on a particular Vertex or Edge.
	 * @param obj ViewVertex or ViewEdge
	 * @param parent parent view eg. Graph.
	 */
	protected JPopupMenu createObjectMenu(DelegateShape obj, ViewGraph parent) {
		return new ObjectPopup(obj, parent);
	}


	/**
	 * Returns the graph popup, creating it if necessary.
	 */

	protected final JPopupMenu getGraphMenu(ViewGraph parent) {
		// The constructor already builds the popup, so this only creates one if it was cleared.
		if (graphPopup == null )
			graphPopup = new GraphPopup(parent);
		return graphPopup;
	}
	/**
	 * Creates the graphpopup
	 * @param view
	 * @see #getGraphMenu
	 * @return {@link GraphPopup}
	 */
	protected GraphPopup createGraphMenu(ViewGraph view) {
		return new GraphPopup(view);
	}

	protected String objectNames() {

		// A combined name is only produced when there is exactly one vertex name and one edge
		// name. "A","B" gives "A/B", "" and "B" gives "B", and two empty names give the resource
		// default. Otherwise the result is null.
		if (edgeobjectnames.length ==1 && vertexobjectnames.length ==1) {
			String objectNames ="";
			if (vertexobjectnames[0].length() != 0) {
				objectNames += vertexobjectnames[0];
				if (edgeobjectnames[0].length() != 0)
					objectNames += '/';
			}
			if (edgeobjectnames[0].length() != 0)
				objectNames += edgeobjectnames[0];

			if (objectNames.length() == 0)
				return resources.getString("name.object");
			else
				return objectNames;
		}
		else return null;
	}

	public JToolBar getToolBar() {
		if (graphToolBar == null) {
			graphToolBar = new JToolBar();
			graphToolBar.setFloatable(false);
			graphToolBar.setRollover(true);
			graphToolBar.addHierarchyListener(new ApplicationFrame.ActionContainerBinder());
			if (editable) {
				// With exactly one add mode, the toolbar gets two toggle buttons in one group.
				// With more modes, it gets a combo box whose item 0 is normal mode, followed by
				// the add modes in order.
				if (graphPopup.mode_modes.length ==1 ) {
					modeButtonGroup = new ButtonGroup();
					Action action = graphPopup.mnAction;
					JToggleButton button = new JToggleButton(action);
					button.setText(null);
					if (getState() == STATE_NORMAL) button.setSelected(true);
					action.addPropertyChangeListener(
								new SelectionPropertyChangeListener(button,action)
							);
					graphToolBar.add(button);
					modeButtonGroup.add(button);
					action = graphPopup.mode_modes[0].getAction();
					button = new JToggleButton(action);
					button.setText(null);
					action.addPropertyChangeListener(
								new SelectionPropertyChangeListener(button,action)
							);
					graphToolBar.add(button);
					modeButtonGroup.add(button);
				} else if (graphPopup.mode_modes.length > 1) {
					ActionComboBox combo = new ActionComboBox();
					Action action = graphPopup.mnAction;
					action.addPropertyChangeListener(
						new SelectionPropertyChangeListener(combo,action)
					);
					combo.addItem(action);
					for (int i = 0; i < graphPopup.mode_actions.length; i++) {
						action = graphPopup.mode_actions[i];
						action.addPropertyChangeListener(
							new SelectionPropertyChangeListener(combo,action)
						);
						combo.addItem(action);
					}
					// The combo index matches the state only for normal mode and vertex states.
					combo.setSelectedIndex(getState());
					graphToolBar.add(combo);
				}
				graphToolBar.addSeparator();
			}
			graphToolBar.add(graphPopup.find);
		}
		return graphToolBar;
	}

	/**The PopupMenu, which is shown when the user clicks on a Vertex or Edge.
	*/
	protected class ObjectPopup extends JPopupMenu
	{
		ViewEdge edge;
		ViewVertex vertex;
		Object o ;// vertex or edgeobject

		public void setDelegateShape(DelegateShape obj) {
			if (obj instanceof ViewVertex) {
				this.vertex = (ViewVertex)obj;
				this.edge = null;
				// The associated object is captured when the shape is set, and the property
				// dialogs act on that object.
				this.o = vertex.getVertex().getObject();
			}
			else if (obj instanceof ViewEdge) {
				this.vertex = null;
				this.edge = (ViewEdge)obj;
				this.o = edge.getEdge().getObject();
			}
			else throw new IllegalArgumentException("DelegateShape not of expected type ViewVertex or ViewEdge but of type "+obj.getClass());
		}

		public Object getDelegateShape() {
			return o;
		}

		// init the UI-components
		JMenuItem pro, del;
		private final void initComponents() {
			pro = new JMenuItem(resources.getString("menu.object.objectproperties"));
			del = new JMenuItem(resources.getString("menu.object.delete"));
		}

		/** Creates the popup for a vertex or an edge.
		 * @param obj ViewEdge or ViewVertex
		 * @param graph ViewGraph
		 */
		public ObjectPopup(DelegateShape obj, final ViewGraph graph) {
			super();
			initComponents();
			setDelegateShape(obj);
			this.add(pro);

			pro.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						Frame parent = null;
						// Without an enclosing Frame, the properties dialog is not shown.
						if ((parent =(Frame)SwingUtilities.getAncestorOfClass(Frame.class,graph))==null)
							return;
						try {
							if (editable && allowEditing) {
								OrderedCustomizer.showCustomizer(o, "GraphObject");
								parent.repaint();
							}
							else
							{
								OrderedCustomizer.showReadOnlyCustomizer(
									parent,
									o,
									"Properties",
									null,
									null,
									null);
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
			});
			// The delete item is only present if editing was allowed when this popup was built. A
			// new popup is built for every click.
			if (editable && allowEditing) {
				this.addSeparator();
				this.add(del);
				del.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							boolean removeWasOK;
							Logger.global.finest("Trying to remove "+o+",\n vertex is "+vertex+" edge is "+edge);
							if (vertex != null) {
								Logger.global.finest("removing vertex, parent is "+graph);
								removeWasOK = graph.getModel().remove(vertex.getVertex());
								Logger.global.finest(""+removeWasOK);
								graph.repaint();
							}
							else if (edge != null) {
								Logger.global.finest("removing edge.");
								removeWasOK = graph.getModel().remove(edge.getEdge());
								Logger.global.finest(""+removeWasOK);
								graph.repaint();
							} else {
								Logger.global.finest("Not removing.");
							}
						}
					}
				);
			}
		}
	}

	/** Popup that is shown when clicked on the graph for changing the state.*/
	protected class GraphPopup extends JPopupMenu {

		private int x,y;
		private ButtonGroup modeButtonGroup;
		ModeNormalAction mnAction;
		JMenuItem mode_normal;

		class ModeNormalAction extends RAbstractActionDelegater {
			public void setSelected(boolean selected) {
				// The old value is always passed as !selected so that the event is never dropped
				// as unchanged. Repeated selection of the same mode still updates the bound
				// components.
				firePropertyChange("selected",!selected,selected);
			}

			public ModeNormalAction() {
				initFromResourceBundle(resources,"menu.graph.mode.normal");
				setSmallIcon("Normal16.gif");
				setLargeIcon("Normal24.gif");
			}
		}

		class ModeAddAction extends RAbstractActionDelegater {
			public void setSelected(boolean selected) {
				firePropertyChange("selected",!selected,selected);
			}

			public ModeAddAction(String actionItemName) {
				initFromResourceBundle(resources,"menu.graph.mode.add",' '+actionItemName);
				setSmallIcon("Add16.gif");
				setLargeIcon("Add24.gif");
			}
		}
		ModeAddAction[] mode_actions;
		JMenuItem[] mode_modes;
		JMenuItem graph_layout;
		JMenuItem graph_zoom_x;
		JMenuItem graph_zoom_y;
		JMenu increase;
		JMenuItem trim;
		// init the UI-components
		private final void initStateMenuItems() {

					// Mode actions are built as vertex names followed by edge names. The listener
					// below matches action commands of the form "menu.graph.mode.add <name>".
					final String vertexAndEdgeName = objectNames();
					if (vertexAndEdgeName == null) {
					// Argh - no single name for a vertex/edge available...
						if (edgeobjectnames.length == 1) { // multiple vertex-types
							mode_actions = new ModeAddAction[vertexobjectnames.length];
							mode_modes = new JRadioButtonMenuItem[vertexobjectnames.length];
							for (int i=0; i < vertexobjectnames.length; i++) {
								mode_actions[i] = new ModeAddAction(vertexobjectnames[i]);
								mode_modes[i] = new JRadioButtonMenuItem(mode_actions[i]);
							}
						}
						else if (vertexobjectnames.length == 1) { // multiple edge-types
							mode_actions = new ModeAddAction[edgeobjectnames.length];
							mode_modes = new JRadioButtonMenuItem[edgeobjectnames.length];
							for (int i=0; i < edgeobjectnames.length; i++) {
								mode_actions[i] = new ModeAddAction(edgeobjectnames[i]);
								mode_modes[i] = new JRadioButtonMenuItem(mode_actions[i]);
							}
						}
						else if (vertexobjectnames.length !=0 || edgeobjectnames.length !=0) {

							mode_actions = new ModeAddAction[vertexobjectnames.length+edgeobjectnames.length];
							mode_modes = new JRadioButtonMenuItem[vertexobjectnames.length+edgeobjectnames.length];
							for (int i=0; i < vertexobjectnames.length; i++) {
								mode_actions[i] = new ModeAddAction(vertexobjectnames[i]);
								mode_modes[i] = new JRadioButtonMenuItem(mode_actions[i]);
							}
							for (int i=0; i < edgeobjectnames.length; i++) {
								mode_actions[i+vertexobjectnames.length] = new ModeAddAction(edgeobjectnames[i]);
								mode_modes[i+vertexobjectnames.length] = new JRadioButtonMenuItem(mode_actions[i+vertexobjectnames.length]);
							}
						} else {
							// With no names at all, no add modes exist and mode_actions stays
							// null.
							return;
						}
					} else {
						mode_actions = new ModeAddAction[1];
						mode_actions[0] = new ModeAddAction(vertexAndEdgeName);
						mode_modes = new JRadioButtonMenuItem[1];
						mode_modes[0] = new JRadioButtonMenuItem(mode_actions[0]);
					}

					ActionListener actionListener = new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (e.getActionCommand().equals("menu.graph.mode.normal")) {
								mnAction.setSelected(true);
								setState(STATE_NORMAL);
								return;
							}
							Logger.global.finest ("v: "+StringUtils.output(vertexobjectnames)+"\ne: "+StringUtils.output(edgeobjectnames));
							// With a single combined name, one add mode (state 1) covers both
							// cases. A click creates a vertex of the first class, and a drag
							// between vertices creates an edge of the first class.
							if ((vertexAndEdgeName != null) && e.getActionCommand().equals("menu.graph.mode.add " + vertexAndEdgeName)) {
								setState(STATE_NORMAL+1);
								mode_actions[0].setSelected(true);
								Logger.global.finest("clicked on 1 -> set state to " + getState());
							} else {
								if (edgeobjectnames.length == 1) {
									for (int i=0; i < vertexobjectnames.length; i++) {
										if (e.getActionCommand().equals("menu.graph.mode.add " + vertexobjectnames[i])) {
											setState(i+STATE_NORMAL+1);
											mode_actions[i].setSelected(true);
											Logger.global.finest("clicked on " + i +  " -> set state to " + getState());
											break;
										}
									}
								} else if (vertexobjectnames.length == 1){
									for (int i=0; i < edgeobjectnames.length; i++) {
										if (e.getActionCommand().equals("menu.graph.mode.add " + edgeobjectnames[i])) {
											setState(-(i+STATE_NORMAL+1));
											mode_actions[i].setSelected(true);
											Logger.global.finest("clicked on " + i +  " -> set state to " + getState());
											break;
										}
									}
								} else {
									// Vertex names are matched before edge names, so a name
									// present in both lists selects the vertex state. The first
									// match wins when a name is duplicated.
									for (int i=0; i < vertexobjectnames.length; i++) {
										if (e.getActionCommand().equals("menu.graph.mode.add " + vertexobjectnames[i])) {
											setState(i+STATE_NORMAL+1);
											mode_actions[i].setSelected(true);
											Logger.global.finest("clicked on " + i +  " -> set state to " + getState());
											return;
										}
									}
									for (int i=0; i < edgeobjectnames.length; i++) {
										if (e.getActionCommand().equals("menu.graph.mode.add " + edgeobjectnames[i])) {
											setState(-(i+STATE_NORMAL+1));
											// Edge actions are stored after all vertex actions, so
											// the index is offset by the number of vertex names.
											mode_actions[i+vertexobjectnames.length].setSelected(true);
											Logger.global.finest("clicked on " + i +  " -> set state to " + getState());
											break;
										}
									}
								}
							}
						}
					};
					mnAction.addActionListener(actionListener);
					mnAction.addPropertyChangeListener(
						new SelectionPropertyChangeListener(mode_normal,mnAction)
					);
					add(mode_normal);
					modeButtonGroup.add(mode_normal);
					for (int i=0; i < mode_modes.length; i++) {
						mode_actions[i].addActionListener(actionListener);
						mode_actions[i].addPropertyChangeListener(
							new SelectionPropertyChangeListener(mode_modes[i],mode_actions[i])
						);
						add(mode_modes[i]);
						modeButtonGroup.add(mode_modes[i]);
					}
					// The initially selected item reflects the state at the time the popup is
					// built.
					if (getState() == STATE_NORMAL) {
						mode_normal.setSelected(true);
					} else {
						mode_modes[Math.abs(getState())-1].setSelected(true);
					}
		}
		
		public ButtonGroup getModeButtonGroup() {
			return modeButtonGroup;
		}

		private final void setPosition(int x, int y) {
			this.x = x;
			this.y = y;
		}
		Action find;
		private final void initComponents() {
			x=0;
			y=0;
			modeButtonGroup = new ButtonGroup();
			mnAction = new ModeNormalAction();
			mode_normal = new JRadioButtonMenuItem(mnAction);
			graph_layout = new JMenuItem(resources.getString("menu.graph.layout"));
			graph_zoom_x = new JMenuItem(resources.getString("menu.graph.width"));
			graph_zoom_y = new JMenuItem(resources.getString("menu.graph.height"));
			increase = new JMenu(resources.getString("menu.graph.insert"));
			trim = new JMenuItem(resources.getString("menu.graph.trim"));
			find = new FindAction();
		}

		/** Constructor that builds a new Popup (ActionPopupMenu) for a given GraphView.
		 * The added menu items are shown when clicking on a Graph
		 * @arg graph ViewGraph
		 */
		public GraphPopup(final ViewGraph graph) {
			super();
			// Must run first, since initStateMenuItems uses mnAction, mode_normal and
			// modeButtonGroup.
			initComponents();
			addHierarchyListener(new ApplicationFrame.ActionContainerBinder());
			if (editable)
				initStateMenuItems();
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The items are told apart by action command, which for these menu items is
					// their resource text.
					try {
						if (e.getActionCommand().equals(resources.getString("menu.graph.width"))) {
							Frame parent = null;
							parent =(Frame)SwingUtilities.getAncestorOfClass(Frame.class,graph);
							String val = JOptionPane.showInputDialog (parent,
																												resources.getString("question.width.text"),
																												resources.getString("question.width.title"),
																												JOptionPane.QUESTION_MESSAGE);
							// A cancelled or empty dialog leaves the size unchanged.
							if (val==null || val.length() ==0) return;
							int value = Integer.parseInt(val);
							graph.setWidth(value);
						} else
							if (e.getActionCommand().equals(resources.getString("menu.graph.height"))) {
							Frame parent = null;
							parent =(Frame)SwingUtilities.getAncestorOfClass(Frame.class,graph);
							String val = JOptionPane.showInputDialog (parent,
																												resources.getString("question.height.text"),
																												resources.getString("question.height.title"),
																												JOptionPane.QUESTION_MESSAGE);
							if (val==null || val.length() ==0) return;
							int value = Integer.parseInt(val);
							graph.setHeight(value);
						}
					} catch (NumberFormatException ex) {
						// Text that is no whole number leaves the size unchanged and is reported.
						JOptionPane.showMessageDialog(SwingUtilities.getAncestorOfClass(Frame.class,graph), ex.getMessage(), e.getActionCommand(), JOptionPane.ERROR_MESSAGE);
						return;
					}
					graph.revalidate();
				}
			};
			graph_zoom_x.addActionListener(listener);
			graph_zoom_y.addActionListener(listener);
			add(graph_zoom_x);
			add(graph_zoom_y);
			graph_layout.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try{
							Frame parent = null;
							parent =(Frame)SwingUtilities.getAncestorOfClass(Frame.class,graph);
							String className = JOptionPane.showInputDialog (parent,
																												resources.getString("question.layout.text"),resources.getString("question.layout.title"),
																												JOptionPane.QUESTION_MESSAGE);

							if (className!=null && className.length()!=0) {
								((GraphLayouter)Class.forName(className).newInstance()).layout(graph);
								graph.repaint();
							}
						}
						catch (ClassNotFoundException ex) {
							ex.printStackTrace();
						}
						catch (InstantiationException ex) {
							ex.printStackTrace();
						}
						catch (IllegalAccessException ex) {
							ex.printStackTrace();
						}
					}
				}
			);
			add(graph_layout);
			add(increase);
			increase.add(new InsertSpaceAction(InsertSpaceAction.HORIZONTAL));
			increase.add(new InsertSpaceAction(InsertSpaceAction.VERTICAL));

			trim.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						double width = graph.getWidth();
						double height = graph.getHeight();
						// The minimums start at the full size and the maximums at 0, so the first
						// vertex always sets all four bounds.
						double minx = graph.getWidth();
						double maxx = 0.;
						double miny = graph.getHeight();
						double maxy = 0.;
						Logger.global.fine("widht is "+width+"height is "+height+" \nmaxx = "+maxx+" minx = "+minx+" maxy = " + maxy+" miny = "+miny);
						Iterator vs = graph.getModel().getVertices().iterator();

						while (vs.hasNext()) {
							Rectangle rec= ((ViewVertex)graph.getView(vs.next())).getBounds();

							Logger.global.fine("Vertex-Rectangle is "+rec);
							// A 10 pixel margin is kept around every vertex, so the box is never
							// narrower than 20 pixels.
							if ((rec.getX()+rec.getWidth()+10.0)>maxx)
								maxx = rec.getX()+rec.getWidth()+10.0;
							if ((rec.getX()-10.0)<minx)
								minx = rec.getX()-10.0;
							if ((rec.getY()+rec.getHeight()+10.0)>maxy)
								maxy = rec.getY()+rec.getHeight()+10.0;
							if ((rec.getY()-10.0)<miny)
								miny = rec.getY()-10.0;
							Logger.global.fine("maxx = "+maxx+" minx = "+minx+" maxy = " + maxy+" miny = "+miny);
						}

						// Maps pixel x onto the padded bounding box as (x*width - minx)/(maxx -
						// minx). For example, with width 500, a box from 100 to 300 and a vertex
						// at 0.4 (200 px), the result is (200-100)/200 = 0.5.
						double cx = 1./(maxx-minx); // scaling of the bounding box to the full width
						double xf = -minx*cx;//Translation = -minx*scaling
						double cy = 1./(maxy-miny);// same for the height
						double yf = -miny*cy;

						// With no vertices this loop does nothing, so the unusable scale from the
						// empty box is never applied.
						vs = graph.getModel().getVertices().iterator();
						while (vs.hasNext()) {
							ViewVertex vertex = (ViewVertex)graph.getView(vs.next());
							vertex.setX(vertex.getX()*cx*width+xf);
							vertex.setY(vertex.getY()*cy*height+yf);
							Logger.global.fine("Scaling to "+vertex.getX()+", "+vertex.getY());
						}
						Component p = SwingUtilities.getAncestorOfClass(JScrollPane.class, graph);
						if (p!= null) {
							graph.setSize(((JScrollPane)p).getViewport().getSize());
							p.repaint();
						}
					}
				}
			);
			add(trim);
			add(find);
		}


		private class InsertSpaceAction extends RAbstractAction {
			public static final int HORIZONTAL = 0;
			public static final int VERTICAL = 1;
			int direction;
			public void actionPerformed(ActionEvent e) {
				// find position where to begin
				double where = 0.;
				// The local where is the relative click position. this.direction is the direction. A
				// horizontal insert uses the popup's y, because it adds a row.
				if (this.direction == HORIZONTAL)
					where = (double)y/(double)view.getHeight();
				else
					where = (double)x/(double)view.getWidth();

				Logger.global.info("position is "+where);
				Iterator iter = view.getModel().getVertices().iterator();

				// shrink all coordinates and push vertices behind the position further out
				while (iter.hasNext()) {
					ViewVertex vertex = (ViewVertex)view.getView(iter.next());
					// get old coord
					double old = (this.direction==HORIZONTAL)?vertex.getY():vertex.getX();
					// Compresses every coordinate by 0.8 and shifts those at or past the position
					// by 0.2, which opens a gap. With where = 0.5: 0.3 becomes 0.24, 0.5 becomes
					// 0.6 and 1.0 stays 1.0, so nothing lands between 0.4 and 0.6.
					double new_pos = (old < where)?old*0.8:old*0.8+(1.0-0.8);
					if (this.direction ==HORIZONTAL)
						vertex.setY(new_pos);
					else
						vertex.setX(new_pos);
				}
				view.repaint();
			}

			public InsertSpaceAction(int direction) {
				this.direction = direction;
				if (direction == HORIZONTAL) {
					initFromResourceBundle(resources,"menu.graph.insert.horizontal");
					setSmallIcon("RowInsertAfter16.gif");
					setLargeIcon("RowInsertAfter24.gif");
				} else
				{
					initFromResourceBundle(resources,"menu.graph.insert.vertical");
					setSmallIcon("ColumnInsertAfter16.gif");
					setLargeIcon("ColumnInsertAfter24.gif");
				}
			}
		}

		private class FindAction extends RAbstractAction {

			public void actionPerformed(ActionEvent e) {
					Frame parent = null;
					parent =(Frame)SwingUtilities.getAncestorOfClass(Frame.class,view);
					String key = JOptionPane.showInputDialog (parent,resources.getString("question.search.text"));
					if (key==null || "".equals(key))
						return;
					boolean found = false;
					Iterator vertices = view.getModel().getVertices().iterator();
					while (vertices.hasNext()) {
						DelegateShape ds = null;
						Vertex vertex = (Vertex) vertices.next();
						// && binds tighter than ||, so a match on toString applies to every
						// vertex, Named or not. Comparison ignores case.
						if ( (vertex.getObject() instanceof Named) && key.equalsIgnoreCase(((Named)vertex.getObject()).getName())
							|| key.equalsIgnoreCase(vertex.toString()))
						{

							found = true;
							ds = view.getView(vertex);
							// Every match is selected and scrolled to, so the last match ends up
							// visible. Non-matches are deselected.
							ds.setSelected(true);
							Component p = SwingUtilities.getAncestorOfClass(JScrollPane.class, view);
							if (p!= null) {
								view.scrollRectToVisible(ds.getBounds());
								p.repaint();
							}
						}
						else {
							ds = view.getView(vertex);
							ds.setSelected(false);
						}
					}
					if (!found) {
						JOptionPane.showMessageDialog(parent, resources.getString("question.search.notfound")+' '+key);
					}
			}
			public FindAction() {
				initFromResourceBundle(resources,"menu.graph.search");
				setSmallIcon("Find16.gif");
				setLargeIcon("Find24.gif");
			}
		}



	}
	/** Changes the UI of the selected property.
	 */
	protected static class SelectionPropertyChangeListener extends AbstractActionPropertyChangeListener {

		public SelectionPropertyChangeListener (JComponent c,Action a) {
			super(c,a);
		}

		/**
		 * Only the "selected" property is handled. Buttons are always set to true and rely on
		 * their ButtonGroup to clear the others. A combo box selects the action that fired.
		 */
		public void propertyChange(PropertyChangeEvent e) {
			JComponent c = getTarget();
			// Once the listened component is no longer available, the listener removes itself from
			// the action.
			if (c == null) {
				((Action)e.getSource()).removePropertyChangeListener(this);
			} else {
				if ("selected".equals(e.getPropertyName())){
					if (c instanceof JComboBox) {
						((JComboBox)c).setSelectedItem(e.getSource());
					} else if (c instanceof AbstractButton) { // is probably inside a button group
						((AbstractButton)c).setSelected(true);
					}
				}
			}
		}
	}
}
