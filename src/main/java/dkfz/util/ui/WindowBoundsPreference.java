/*
 * Saves and restores a window's location and size as four integer preferences, by default in the
 * user preference node for the window class's package. Each constructor applies the stored bounds
 * at once, falling back to the given defaults for absent keys. Added as a window listener, an
 * instance writes the current bounds back on closing and closed events.
 */
package dkfz.util.ui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

public class WindowBoundsPreference extends  WindowAdapter {
	private static final String  X = "x";
	private static final String Y = "y";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private Preferences preferences;
	private Window window;
	/**
	 * Either event stores the bounds; when both arrive, the second write overwrites the same four
	 * keys.
	 */
	public void windowClosed(WindowEvent e) {
		save(window, preferences);
	}
	public void windowClosing(WindowEvent e) {
		save(window,preferences);
	}
	public static void load(Window window, Rectangle  defaultBounds) {
		load(window, Preferences.userNodeForPackage(window.getClass()), defaultBounds);
	}
	public static void load(Window window, Preferences preferences, Rectangle  defaultBounds) {
		int x = preferences.getInt(X, defaultBounds.x);
		int y = preferences.getInt(Y, defaultBounds.y);
		int width = preferences.getInt(WIDTH, defaultBounds.width);
		int height = preferences.getInt(HEIGHT, defaultBounds.height);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Size is clamped to the screen first, so the recentred origin below is never negative.
		width = Math.min(width, screenSize.width);
		height = Math.min(height, screenSize.height);
		// Only an overflowing axis is recentred: on a 1920-wide screen, x=1500 and width=800 give
		// 2300 > 1920, so x becomes (1920-800)/2 = 560.
		if ((x + width) > screenSize.width ) {
			x = (screenSize.width - width)/2;
		}
		if ((y + height) > screenSize.height ) {
			y = (screenSize.height - height)/2;
		}
	
		window.setLocation(x, y);
		window.setSize(width, height);
		
	}
	public static void save(Window window){
		save(window, Preferences.userNodeForPackage(window.getClass()));
	}
	public static void save(Window window, Preferences preferences){
		int x = window.getLocation().x;
		int y = window.getLocation().y;
		int width = window.getSize().width;
		int height = window.getSize().height;
		preferences.putInt(X, x);
		preferences.putInt(Y, y);
		preferences.putInt(WIDTH, width);
		preferences.putInt(HEIGHT, height);
	}
	
	public WindowBoundsPreference(Window w, Rectangle  defaultBounds) {
		window = w;
		preferences =  Preferences.userNodeForPackage(w.getClass());
		load(w,preferences,defaultBounds);
	}
	
	public WindowBoundsPreference(Window w, Preferences preferences, Rectangle  defaultBounds) {
		window = w;
		this.preferences = preferences;
		load(w,preferences, defaultBounds);
	}
}
