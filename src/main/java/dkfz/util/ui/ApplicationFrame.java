package dkfz.util.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Offers a standardized MainFrame for an Application containing:
 * <ul>
 * <li>a MenuBar</li>
 * <li>a ToolBar - if usable - below the MenuBar</li>
 * <li>a StatusBar - if usable - at the bottom</li>
 * <li>automatically displays the descriptions of the Actions of the MenuItems in the StatusBar</li>
 * </ul>
 * Supports:
 * <ul>
 * <li>set ToolBar, StatusBar, hide ToolBar, StatusBar</li>
 * <li>set StatusMessage</li>
 * <li>About-Text</li>
 * </ul>
 * <b>IMPORTANT:</b><br>
 * Use <code>setJToolBar(ToolBar tb)</code> to set the ToolBar
 * 
 */
public abstract class ApplicationFrame extends JFrame {

    private ImageIcon transparentIcon;
    private JToolBar toolBar;
    private StatusBar statusBar;
    private ActionMouseOverHandler actionMouseOverHandler;
    private ActionContainerHandler actionContainerHandler;
    private ResourceBundle bundle;
    private Object prefsObject;
    private boolean prefsInitialized;

    /**
     * Returns the Resource-Bundle for this class.<br>
     * The bundle is a <code>HierarchyResourceBundle</code> for the class of
     * this instance, reaching up to the direct subclass of
     * <code>ApplicationFrame</code>.<br>
     * Override this method to use a different resource-bundle, i.e. when
     * internationalizing the components.
     * 
     * @return the resource bundle
     */
    protected synchronized ResourceBundle getResourceBundle() {
        // Built once and cached. The method is synchronized so concurrent first calls build only
        // one bundle.
        if (bundle == null) {
            Class subclass = this.getClass();
            Class superclass;
            // Walks up from the runtime class to the class directly below ApplicationFrame. E.g.
            // for C extends B extends ApplicationFrame, the bundle spans C up to B. For a direct
            // subclass, both ends are the same class.
            while (true) {
                superclass = subclass.getSuperclass();
                if (superclass == ApplicationFrame.class) {
                    break;
                }
                subclass = subclass.getSuperclass();
            }
            bundle = new HierarchyResourceBundle(this.getClass(),
                subclass);
        }
        return bundle;
    }

    /**
     * Returns a resource from <code>getResourceBundle()</code> following
     * the inheritance-tree of the class of this instance until
     * this class (not inclusive).<br>
     * Overriding the getResourceBundle()-method will result in returning
     * the resources from this resource.
     * 
     * @param resource identifier from the resource-bundle
     * @return the resource associated with the given identifier
     */
    protected String getResource(String resource) {
        // A missing key throws MissingResourceException.
        return this.getResourceBundle().getString(resource);
    }

    /**
     * shows again the ToolBar
     */
    public void showToolBar() {
        if (toolBar != null) {
            // Re-adding the bar to BorderLayout.NORTH restores it. validate() redoes the layout of
            // the visible frame.
            getContentPane().add(toolBar, BorderLayout.NORTH);
            validate();
            repaint();
        }
    }

    /**
     * hides the ToolBar
     */
    public void hideToolBar() {
        if (toolBar != null) {
            // The field is kept, so showToolBar() can bring the same bar back.
            getContentPane().remove(toolBar);
            validate();
            repaint();
        }
    }

    /**
     * shows again the StatusBar
     */
    public void showStatusBar() {
        if (statusBar != null) {
            getContentPane().add(statusBar, BorderLayout.SOUTH);
            validate();
            repaint();
        }
    }

    /**
     * hides the StatusBar
     */
    public void hideStatusBar() {
        if (statusBar != null) {
            getContentPane().remove(statusBar);
            validate();
            repaint();
        }
    }

    /**
     * add all menu-widgets of the given MenuBar to the action-handling:
     * <ul>
     * <li>setting an icon for each icon-less menu-item</li>
     * <li>setting the statusbar-message to the description of the Action on mouse over</li>
     * </ul>
     * @param menuBar the MenuBar you'd like to set to this ActionFrame
     */
    public void setJMenuBar(JMenuBar menuBar) {
        // The handler is taken off the old menu bar before it is replaced.
        if (this.getJMenuBar() != null) {
            getJMenuBar().removeContainerListener(actionContainerHandler);
        }
        if (menuBar != null) {
            // The bar is configured before it is installed, so its items already carry the
            // handlers.
            configureActionContainer(menuBar);
        }
        super.setJMenuBar(menuBar);
    }

    /**
     * add all widgets of the given ToolBar to the action-handling:
     * <ul>
     * <li>setting the statusbar-message to the description of the Action on mouse over</li>
     * </ul>
     * @param toolBar the ToolBar you'd like to use
     */
    public void setJToolBar(JToolBar toolBar) {
        // The old bar loses its handler and its place in the pane before the new one is set.
        if (this.toolBar != null) {
            this.toolBar.removeContainerListener(actionContainerHandler);
            getContentPane().remove(this.toolBar);
        }
        this.toolBar = toolBar;
        if (this.toolBar != null) {
            configureActionContainer(this.toolBar);
        }
        // Does nothing when toolBar is null.
        showToolBar();
    }

    /**
     * Sets the statusbar and shows it.
     * 
     * @param statusBar the statusbar
     */
    public void setStatusBar(StatusBar statusBar) {
        if (this.statusBar != null) {
            // The old bar is taken out, so only one component sits in BorderLayout.SOUTH.
            getContentPane().remove(this.statusBar);
        }
        this.statusBar = statusBar;
        showStatusBar();
    }

    /**
     * 
     * @return the ToolBar or null if not existent
     */
    public final JToolBar getJToolBar() {
        return this.toolBar;
    }

    /**
     * 
     * @return the StatusBar or null if not existent
     */
    public final StatusBar getStatusBar() {
        return this.statusBar;
    }

    /**
     * sets the Status-message in the StatusBar, if available
     * 
     * @param message the message to display
     * @see javax.swing.JLabel
     */
    public void setStatusMessage(String message) {
        if (statusBar != null) {
            statusBar.setMessage(message);
        }
    }

    /**
     * clears the Status-message in the StatusBar, if available
     */
    public void clearStatusMessage() {
        if (statusBar != null) {
            statusBar.setMessage(" ");
        }
    }

    /**
     * Displays some information about this aplication.<br>
     * Standard JOptionPane-action - override this to change this method-call
     * 
     * @see javax.swing.JOptionPane
     */
    protected void about() {
        String fullName = this.getClass().getName();
        // Class name without package and without anything from the last '$', e.g. "app.Main" and
        // "app.Main$1" both give "Main".
        int end = fullName.lastIndexOf('$');
        if (end < 0)
            end = fullName.length();
        String className =
            fullName.substring(fullName.lastIndexOf('.') + 1, end);
        String about = className + "\n\n" +
            "Copyright 2003\nAcme Labs,\n" +
            "Division of Applied Computing\n" +
            "All Rights Reserved.\n\n" +
            "Contact: info@acmelabs.example";
        JOptionPane.showMessageDialog(this, about, "", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Creates the Object that is given to the Customizer
     * for setting the preferences.
     * This method is called only once, other uses of
     * <code>getPrefsObject()</code> will return the
     * same object.<br>
     * To activate the Preferences override
     * this method<br>
     * Default-implementation returns null.<br>
     * If <code>null</code> then there won't appear any
     * Preferences Menu.
     * 
     * @return an object representing the preferences -of your choice- of the
     * program
     * @see OrderedCustomizer
     */
    protected Object createPrefsObject() {
        return null;
    }

    /**
     * the same as <code>createPrefsObject()</code> but initiates
     * the object only once and returns always the same object.<br>
     * If <code>null</code> then there won't appear any
     * Preferences Menu.
     * 
     * @return the preferences-representation
     * @see OrderedCustomizer
     */
    protected final Object getPrefsObject() {
        // The flag, not a null test, marks the call. A null result is therefore cached too, and
        // createPrefsObject() runs at most once.
        if (!prefsInitialized) {
            prefsObject = createPrefsObject();
            prefsInitialized = true;
        }
        return prefsObject;
    }

    /**
     * Opens the Customizer to handle the preferences. Override this
     * method, if you don't want to use the given CustomizationDialog
     * 
     * @see OrderedCustomizer
     */
    protected void preferences() {
        // Without a preferences object no dialog opens; only a warning is logged.
        if (this.getPrefsObject() == null) {
            Logger.global.warning(
                "Could not open preferences dialog, cause no preferences object specified. -> Overwrite getPrefsObject()!");
            return;
        }
        OrderedCustomizer.showCustomizer(this, this.getPrefsObject(),
                                         "Preferences", 2, null, null,
                                         null);
    }


    /**
     * Exit this Application. Override this method to do
     * some cleanups before exiting.<br>
     * <i>At least the</i> <code>System.exit(0)</code> <i>should be called if you
     * implement something different here.</i>
     */
    protected void exit() {
        // Window bounds are stored before the VM exits; System.exit does not return.
        WindowBoundsPreference.save(this);
        System.exit(0);
    }

    /**
     * Returns the <code>MouseListener</code> that is registered at the
     * buttons of the configured containers.
     * 
     * @return a mouse-listener that shows the description of an
     * action in the statusbar
     */
    public final MouseListener getActionMouseOverHandler() {
        return this.actionMouseOverHandler;
    }

    /**
     * returns a <code>ContainerListener</code> that configures components
     * added to the registered containers
     * 
     * @return the <code>ContainerListener</code>
     */
    public final ContainerListener getActionContainerHandler() {
        return this.actionContainerHandler;
    }

    /**
     * configure an container in order to synchronize it with the Actions you add to the frame.<br>
     * This method calls some magic - influencing the container.<br>
     * Every change in the structure of the container needs a call to this
     * function.<br>
     * <b>IMPORTANT:</b> if you add containers with <code>setJMenuBar(JMenuBar mb)</code> and <code>setJToolBar(JToolBar jtb)</code>
     * all subcontainers will be traversed and configured. The <code>getActionContainerHandler</code>
     * will be registered at the containers =&gt; changes in the containers will be handled
     * automaticly afterwards.
     * 
     * @param container the container that should be synchronized - and registered internally
     */
    public void configureActionContainer(Container container) {
        // Existing children are configured now. The container handler then configures components
        // added later.
        Component[] childs = container.getComponents();
        for (int i = 0; i < childs.length; i++) {
            this.traverseComponent(childs[i]);
        }
        container.addContainerListener(actionContainerHandler);
    }

    //
    //auxiliary methods and classes
    //

    /**
     * for a JMenuBar and JToolBar, this method will be called
     * internally for each contained JMenu, JMenuItem in order to configure
     * them in order to appear in a good kind...
     * 
     * @param component the component to configure
     */
    private final void traverseComponent(Component component) {
        // Every button except a JMenu gets the mouse-over handler. Menu items without an icon,
        // except top-level menus, get the transparent icon so their captions line up with items
        // that have icons. A JMenu's items live in its popup menu, so the handler is registered
        // there and its menu components are traversed. Other JComponents are searched for nested
        // buttons.
        if (component instanceof AbstractButton) {
            //if Button
            if (component instanceof JMenu) {;
                // else if Menu-Item
            }
            else {
                component.addMouseListener(actionMouseOverHandler);
            }
            if (component instanceof JMenuItem) {
                //icons, if none - will get transparent icons
                if ( ((JMenuItem) component).getIcon() == null &&
                    !(component instanceof JMenu &&
                      ( (JMenu) component).isTopLevelMenu())) {
                    // -- magic for alining menu-captions
                    ( (JMenuItem) component).setIcon(this.transparentIcon);
                }
                //if JMenu -> continue traverse
                if (component instanceof JMenu) {
                    ( (JMenu) component).getPopupMenu().addContainerListener(
                        actionContainerHandler);
                    Component[] children = ( (JMenu) component).
                                           getMenuComponents();
                    //traverse all Components
                    for (int i = 0; i < children.length; i++) {
                        this.traverseComponent(children[i]);
                    }
                }
            }
            //Traversing Container
        }
        else if (component instanceof JComponent) {
            //if component is a container for other components...(JMenuBar, JMenuItem)
            Component[] children = ( (JComponent) component).getComponents();
            //traverse all Components
            for (int i = 0; i < children.length; i++) {
                this.traverseComponent(children[i]);
            }
        }
    }



    /**
     * an empty ApplicationFrame
     */
    public ApplicationFrame() throws HeadlessException {
        this("");
    }

    /**
     * a frame with menu and toolbar stuff
     */
    public ApplicationFrame(String name) throws HeadlessException {
        super(name);
        this.init();
        // Both handlers are created here, so they exist before any subclass installs a menu bar or
        // toolbar.
        this.actionMouseOverHandler = new ActionMouseOverHandler();
        this.actionContainerHandler = new ActionContainerHandler();
        //Transparent Icon for Menuspacing
        URL iconURL = this.getClass().getClassLoader().getResource(
            "images/Transparent16.gif");
        this.transparentIcon = new ImageIcon(iconURL);

        //
        //Listener Stuff
        //
        //close operation
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // Closing doesn't dispose the frame by itself. Every close goes through exit(), which
        // subclasses can override.
        this.addWindowListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent e) {
                //closing window event
                exit();
            }
        });

        //OSX Application Handling
        OSXIntegrator.setApplication(new OSXAppAdapter());

        //some postponed init stuff
        WindowBoundsPreference.load(this,
                                    new Rectangle(50, 50, 800, 600));
    }

    private final void init(){
        this.prefsInitialized = false;
    }

    private class ActionContainerHandler implements ContainerListener {
        public void componentAdded(ContainerEvent e) {
            // New children are configured as they arrive, so installed bars stay in sync with
            // their Actions.
            traverseComponent(e.getChild());
        }

        public void componentRemoved(ContainerEvent e) {
            Component c = e.getChild();
            c.removeMouseListener(actionMouseOverHandler);
            if (c instanceof JMenu) {
                ( (JMenu) c).getPopupMenu().removeContainerListener(actionContainerHandler);
            }
        }
    }

    private class ActionMouseOverHandler extends MouseAdapter {

        //empty adapter handling - used for setting the StatusMessage
        public void mouseEntered(MouseEvent evt) {
            if (evt.getSource() instanceof AbstractButton) {
                Action a = ( (AbstractButton) evt.getSource()).getAction();
                if (a != null) {
                    // The message falls back from long description to short description to name;
                    // empty strings count as missing. The values must be Strings.
                    String message = (String) a.getValue(Action.
                        LONG_DESCRIPTION);
                    if (message == null || "".equals(message)) {
                        message = (String) a.getValue(Action.SHORT_DESCRIPTION);
                    }
                    if (message == null || "".equals(message)) {
                        message = (String) a.getValue(Action.NAME);
                    }
                    setStatusMessage(message);
                }
            }
        }

        public void mouseExited(MouseEvent evt) {
            clearStatusMessage();
        }
    }

    /**
     * the OSX-Functionality for this frame
     */
    protected class OSXAppAdapter
        extends AbstractOSXApplicationAdapter {

        /**
         * Calls <code>about()</code>
         * 
         * @see dkfz.util.ui.ApplicationFrame#about
         */
        public void handleAbout() {
            about();
        }

        /**
         * Calls <code>exit()</code>
         * 
         * @see dkfz.util.ui.ApplicationFrame#exit
         */
        public void handleQuit() {
            exit();
        }

        /**
         * Opens the preferences-dialog
         * 
         * @see dkfz.util.ui.ApplicationFrame#preferences
         */
        public void handlePreferences() {
            preferences();
        }

        /**
         * Always enables the preferences menu if the obtained
         * preferences-object is not <code>null</code>.
         * 
         * @see dkfz.util.ui.ApplicationFrame#getPrefsObject
         */
        public boolean isEnabledPreferenceMenu() {
            boolean result = false;
            // The first call may run createPrefsObject().
            if (getPrefsObject() != null) {
                result = true;
            }
            return result;
        }
    }
	
	/**
	 * A <code>HierarchyListener</code> that binds an action-container to
	 * the main-frame - access to the
	 * <code>configureActionContainer(Container c)</code> is needed.
	 * <p>
	 * The container is configured once, when it becomes displayable
	 * inside an <code>ApplicationFrame</code>.<br>
	 * <i>This class is usefull when displaying a Frame (i.e. <code>JInternalFrame</code>)
	 * with an unknown parent when the frame should access some
	 * ActionMenuStuff and connect to them when becoming child of a Frame.</i><br>
	 * <b>WARNING:</b><br>
	 * The <code>ActionContainerBinder</code> does not support removing of the
	 * <code>ActionContainers</code>, i.e. when removing a JInternalFrame:
	 * listeners are stil active...<br>
	 * <br>
	 * <i>Use:</i> JComponent jc;<br>
	 * jc.addHierarchyListener(new ActionContainerBinder());
	 * 
	 */
	public static class ActionContainerBinder implements HierarchyListener{
		
		/**
		 * Set after the first successful configuration; later events are then ignored.
		 */
		private boolean configured;

		public void hierarchyChanged(HierarchyEvent e) {
			if (!configured)
			  if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) == HierarchyEvent.DISPLAYABILITY_CHANGED){
					JComponent childComp = (JComponent)e.getChanged();
					Frame parentFrame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, childComp);
					// The component is not yet inside a Frame; a later event retries.
					if (parentFrame==null) return;
					// A Frame that isn't an ApplicationFrame, or a component that isn't yet
					// displayable, leaves configured false, so later events retry.
					if (childComp.isDisplayable() && parentFrame instanceof ApplicationFrame){
						((ApplicationFrame)parentFrame).configureActionContainer(childComp);
						this.configured = true;
					}
				}
		}
			
		private final void init(){
			this.configured = false;
		}
			
		public ActionContainerBinder() {
			init();
		}
	}
}
