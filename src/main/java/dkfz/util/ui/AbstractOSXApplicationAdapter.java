package dkfz.util.ui;

/**
 * Implements an empty OSX application adapter.
 * Avoid having to implement all functions of 
 * the <code>OSXApplicationAdapter</code> when
 * creating one.
 * 
 */
public abstract class AbstractOSXApplicationAdapter implements OSXApplicationAdapter {
	/**
	 * Every handler is a no-op, so subclasses override only what they need.
	 */
	public void handleAbout() {}

	public void handleOpenApplication() {}

	public void handleOpenFile(String filename) {}

	public void handlePreferences() {}

	public void handlePrintFile(String filename) {}

	public void handleQuit() {}

	/**
	 * The preferences menu stays disabled unless this is overridden.
	 */
	public boolean isEnabledPreferenceMenu() {
		return false;
	}
}
