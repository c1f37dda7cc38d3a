package dkfz.util.ui;

import java.awt.Desktop;
import java.io.File;

/**
 * Joins an {@link OSXApplicationAdapter} to the application menu of the platform through the
 * handlers of <code>java.awt.Desktop</code>. {@link OSXIntegrator} loads this class by name.
 * Handlers the desktop does not support are left out, so where there is no such menu nothing
 * happens.
 *
 */
public class OSXAdapter {

	/**
	 * Registers the handlers of the given adapter: About, Preferences (only when
	 * {@link OSXApplicationAdapter#isEnabledPreferenceMenu()}), Quit, Open File and Print File.
	 * 
	 * @param adapter
	 *            the adapter to register
	 */
	public static void setApplication(final OSXApplicationAdapter adapter) {
		if (!Desktop.isDesktopSupported())
			return;
		final Desktop desktop = Desktop.getDesktop();
		if (desktop.isSupported(Desktop.Action.APP_ABOUT))
			desktop.setAboutHandler(e -> adapter.handleAbout());
		if (adapter.isEnabledPreferenceMenu() && desktop.isSupported(Desktop.Action.APP_PREFERENCES))
			desktop.setPreferencesHandler(e -> adapter.handlePreferences());
		if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER))
			desktop.setQuitHandler((e, response) -> {
				// handleQuit exits the VM itself; if it returns, the user chose to stay.
				adapter.handleQuit();
				response.cancelQuit();
			});
		if (desktop.isSupported(Desktop.Action.APP_OPEN_FILE))
			desktop.setOpenFileHandler(e -> {
				for (File f : e.getFiles())
					adapter.handleOpenFile(f.getAbsolutePath());
			});
		if (desktop.isSupported(Desktop.Action.APP_PRINT_FILE))
			desktop.setPrintFileHandler(e -> {
				for (File f : e.getFiles())
					adapter.handlePrintFile(f.getAbsolutePath());
			});
	}

	// suppress instantiation
	private OSXAdapter() {
	}
}
