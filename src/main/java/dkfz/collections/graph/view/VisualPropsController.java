/*
 * Adds visual-property entries to the graph and object popup menus that the superclass builds;
 * each entry opens a customizer on a painter and then repaints the graph. The graph menu depends
 * on whether vertices and edges share one painter instance. If they do, it offers one entry to
 * customize that painter and one to give edges a new painter of the same class. Otherwise it
 * offers one entry for the vertex painter and one for the edge painter. The object menu gives a
 * single vertex or edge its own painter before customizing it.
 */
package dkfz.collections.graph.view;

import dkfz.util.ui.OrderedCustomizer;

import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Implementation of GraphController to provide means for properties
  * setting of global properties.
  *
  */
public class VisualPropsController extends GraphController {

  /** i18n resources */
  private static final ResourceBundle resources = ResourceBundle.getBundle(
    ((VisualPropsController.visualPropsControllerClass != null) ? VisualPropsController.visualPropsControllerClass : (VisualPropsController.visualPropsControllerClass = VisualPropsController.class$("[Ldkfz.collections.graph.view.VisualPropsController;", false))).getName());

  /** Creates the popup menu for the graph.
    * @param parent parent graph
    */
  protected GraphPopup createGraphMenu(final ViewGraph parent) {	  
    final GraphPopup popup = super.createGraphMenu(parent);
    final JMenu menu = new JMenu(resources.getString("word.visual")+' '+resources.getString("word.properties"));
    popup.add(menu);
    
    // This is a reference comparison, so two null painters also take this branch; the listeners
    // below then install the default painter.
    if ( parent.getVertexPainter() == parent.getEdgePainter() ) {
		//edges and vertices coincide
    	String s = objectNames();
		// A null from objectNames() is treated as empty, and an empty name falls back to a generic
		// label; ss is the final copy the listener needs.
		if (s == null) s = "";
		final String ss = s;
		JMenuItem item1;
		
		if ( s.length() == 0 )
		  item1 = new JMenuItem(resources.getString("menu.object.visual.change"));
		else
		  item1 = new JMenuItem(s);
    	item1.addActionListener(
      	new java.awt.event.ActionListener() {
          public final void actionPerformed(java.awt.event.ActionEvent e) {
            // With no painter yet, the default painter is set as both the vertex and the edge
            // painter, so the two stay shared.
            Painter p = parent.getVertexPainter();
            if (p == null) {
             p = parent.getDefaultPainter();
             parent.setVertexPainter(p);
             parent.setEdgePainter(p);
            }
            OrderedCustomizer.showCustomizer(p,resources.getString("word.visual")+' '+ss+' '+resources.getString("word.properties"), 2);
            parent.repaint();
          }
        });
    	menu.add(item1);
		
		JMenuItem item3 = new JMenuItem(resources.getString("menu.object.visual.painters"));
	    item3.addActionListener(
	      	new java.awt.event.ActionListener() {
	          public final void actionPerformed(java.awt.event.ActionEvent e) {
	            // This splits the shared painter: edges get a new instance of the vertex painter's
	            // class from its no-argument constructor. After that the two painters differ, so
	            // the next graph menu takes the else branch. If creation fails, a warning is
	            // logged and the painters stay shared.
	            Painter p = parent.getVertexPainter();
	            if (p == null) {
	             p = parent.getDefaultPainter();
	             parent.setVertexPainter(p);
	            }
	            try {
	              parent.setEdgePainter(p.getClass().newInstance());
	              parent.repaint();
	            } catch (InstantiationException ie) {
	              Logger.global.warning("Could not instantiate new painter (InstantiationException).");
	            } catch (IllegalAccessException iae) {
	              Logger.global.warning("Could not instantiate new painter (IllegalAccessException).");
	            }
	          }
	        });
			    	menu.add(item3);
    }
    else {
    	// Only the first vertex name and the first edge name label these entries and the
    	// customizer titles.
    	JMenuItem item1 = new JMenuItem(this.vertexobjectnames[0]);
    	item1.addActionListener(
          	new java.awt.event.ActionListener() {
              public final void actionPerformed(java.awt.event.ActionEvent e) {
                OrderedCustomizer.showCustomizer(parent.getVertexPainter(),resources.getString("word.visual")+' '+vertexobjectnames[0]+' '+resources.getString("word.properties"), 2);
                parent.repaint();
              }
            });
        	menu.add(item1);
    		
        JMenuItem item3 = new JMenuItem(this.edgeobjectnames[0]);
        item3.addActionListener(
              new java.awt.event.ActionListener() {
                  public final void actionPerformed(java.awt.event.ActionEvent e) {
                    OrderedCustomizer.showCustomizer(parent.getEdgePainter(),resources.getString("word.visual")+' '+edgeobjectnames[0]+' '+resources.getString("word.properties"), 2);
                    parent.repaint();
                  }
                });
                menu.add(item3);
    }

    JMenuItem item1 = new JMenuItem(resources.getString("menu.object.visual.reset"));
    item1.addActionListener(
      new java.awt.event.ActionListener() {
        public final void actionPerformed(java.awt.event.ActionEvent e) {
          // The edge painter is read only after the vertex painter has been passed back, and each
          // setter is called with the flag true.
          Painter p = parent.getVertexPainter();
          parent.setVertexPainter(p, true);
          p = parent.getEdgePainter();
          parent.setEdgePainter(p, true);
          parent.repaint();
        }
      });
    menu.add(item1);
    return popup;
  }

  /** Creates a Popup menu for single objects.
    * @param object Shape component of the vertex or edge
    * @param parent Parent graph
    */
  protected JPopupMenu createObjectMenu(final DelegateShape object, final ViewGraph parent) {
    JPopupMenu menu = super.createObjectMenu(object, parent);
    JMenuItem item1 = new JMenuItem(resources.getString("word.visual")+' '+resources.getString("word.properties"));
    item1.addActionListener(new java.awt.event.ActionListener() {
      public final void actionPerformed(java.awt.event.ActionEvent e1) {
        // An object without its own painter gets a fresh instance of the graph's vertex painter
        // class, or of the default painter's class when the graph has none, for edges as well. If
        // that fails, a message goes to standard error and no customizer opens.
        Painter p = object.getPainter();
        if (p == null) {
          try {
            // The new painter is an instance of the vertex painter's class, or of the default
            // painter's class when no vertex painter is set; this holds for edges as well as
            // vertices.
            p = (parent.getVertexPainter() == null ? parent.getDefaultPainter() : parent.getVertexPainter()).getClass().newInstance();
            object.setPainter(p);
          } catch (IllegalAccessException e) {
            java.lang.System.err.println("Cannot create new Painter object because of "+e+"\n-> try setting global visual  properties.");
            return;
          } catch (InstantiationException e) {
            java.lang.System.err.println("Cannot create new Painter object because of "+e+"\n-> try setting global visual  properties.");
            return;
          }
        }
        // Any object that is not a ViewVertex is cast to ViewEdge. The dialog title starts with
        // the string form of the wrapped vertex or edge object.
        if (object instanceof ViewVertex) {
          OrderedCustomizer.showCustomizer(
            p,
            ((ViewVertex) object).getVertex().getObject() + " - "+resources.getString("word.visual")+' '+resources.getString("word.properties"), 2);
        } else {
          OrderedCustomizer.showCustomizer(
            p,
            ((ViewEdge) object).getEdge().getObject() + " - "+resources.getString("word.visual")+' '+resources.getString("word.properties"), 2);
        }
        parent.repaint();
      }
    });
    // Index 1 puts the entry second, right after the first item of the superclass menu.
    menu.insert(item1, 1);
    return menu;
  }

	/** Loads the named class; unless flag is set, its component type is returned. */
	static Class class$(String className, boolean flag) {
		// The resources initializer calls this with the array class name and false, so the
		// component type, this class, is returned, and the bundle is looked up by this class's
		// fully qualified name.
		try {
			Class c = Class.forName(className);
			return flag ? c : c.getComponentType();
		} catch (ClassNotFoundException exception) {
			// A missing class becomes a NoClassDefFoundError that keeps the original exception as
			// its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
	}

	public VisualPropsController(ViewGraph viewgraph, Class[] vertexobjectclasses,
			String[] vertexobjectnames, Class[] edgeobjectclasses, String[] edgeobjectnames) {
		// Editable by default.
		this(viewgraph, vertexobjectclasses, vertexobjectnames, edgeobjectclasses, edgeobjectnames, true);
	}

	/**
	 * All setup is done by the superclass constructor; this subclass only changes the menus.
	 */
	public VisualPropsController(ViewGraph viewgraph, Class[] vertexobjectclasses,
			String[] vertexobjectnames, Class[] edgeobjectclasses, String[] edgeobjectnames, boolean editable) {
		super(viewgraph, vertexobjectclasses, vertexobjectnames, edgeobjectclasses, edgeobjectnames, editable);
	}

	/**
	 * Caches the class looked up by class$; the resources initializer fills it on first use.
	 */
	static Class visualPropsControllerClass;
}
