package dkfz.util.ui;

import java.lang.reflect.Method;
import java.util.logging.Logger;

/**
 * a static class that checks whether the application runs on a Mac with OS X operating system.
 * On OS X, it sets the necessary parameters and loads the adapter class to handle the special
 * events that happen on that operating system.
 *
 */
public class OSXIntegrator {

	// ~ Static fields/initializers
	// ----------------------------------------------------------

	private static final String SCREEN_MENUBAR_KEY = "apple.laf.useScreenMenuBar";

	// ~ Methods
	// ----------------------------------------------------------------------------

	/**
	 * Registers the given implementation of {@link OSXApplicationAdapter} if
	 * the VM is running on Mac OS X.
	 * 
	 * @param osxApplicationAdapter
	 *            the adapter to register
	 */
	public static void setApplication(final OSXApplicationAdapter osxApplicationAdapter) {
		final String version = System.getProperty("mrj.version");
		if (version != null) {
			// Use the screen menubar on Mac OS X
			System.setProperty(SCREEN_MENUBAR_KEY, "true");
			try {
				// Loaded by name through reflection so this class still loads where OSXAdapter or
				// the Apple classes it uses are absent.
				final Class mac = Class.forName("dkfz.util.ui.OSXAdapter");
				final Method m = mac.getDeclaredMethod("setApplication", new Class[] {OSXApplicationAdapter.class});
				if (m != null)
					m.invoke(mac, new Object[] {osxApplicationAdapter});
			}
			catch (final NoClassDefFoundError e) {
				Logger.global
						.info("This version of Mac OS X does not support the Apple EAWT. Application Menu handling has been disabled (" + e + ')');
			}
			catch (final ClassNotFoundException e) {
				Logger.global.info("Mac OS X integration class dkfz.util.ui.OSXAdapter could not be found. "
						+ "Make sure it or osxadapter.jar is in CLASSPATH. Application Menu handling has been disabled for now (" + e + ')');
			}
			catch (final Exception e) {
				Logger.global.info("Exception while loading the OSXAdapter:");
				e.printStackTrace();
			}
		}
	}

	// ~ Constructors
	// -----------------------------------------------------------------------------------

	// suppress instantiation
	private OSXIntegrator() {
	}
}
