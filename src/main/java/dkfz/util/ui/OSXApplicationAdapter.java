package dkfz.util.ui;

/**
 * Adapter interface for a simple executing application on Mac OS X.
 * Implementation of the interface are called on certain events on the 
 * Mac OS X Application Menu, e.g to close the application, change the 
 * state of the Preferences menu etc.
 * An implementation of this interface can be registered using setApplication in
 * {@link dkfz.util.ui.OSXIntegrator}
 *
 */
public interface OSXApplicationAdapter {
	/**
	 * Called when the About item in the Application Menu is called.
	 */
	public void handleAbout();

	/**
	 * Called when the Exit/Quit item in the Application Menu is called.
	 */
	public void handleQuit();

	/**
	 * Called when the Preferences item in the Application Menu is called.
	 */
	public void handlePreferences();

	/**
	 * Called when a file is opened from Finder.
	 * @param filename the file to open
	 */
	public void handleOpenFile(final String filename);

	/**
	 * Called with the absolute path of a file to print.
	 */
	public void handlePrintFile(String absolutePath);

	/**
	 * Called when the application is opened through the Mac OS X application menu events.
	 */
	public void handleOpenApplication();

	/**
	 * Returns whether the Preferences Item in the Application 
	 * Menu is enabled.
	 * @return whether the Preferences Item is enabled
	 */
	public boolean isEnabledPreferenceMenu();
	
}
