package dkfz.util.ui;

import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 *  A class to display the most recently used files, 
 *  in a manner similar to tools like MS-Office. Allows management
 *  of menu and/or stand-alone storage of files.
 *
 *  The class allows to use a JMenu that is sperately created and 
 *  embedded in some hierarchy, or to work with an independent
 *  JMenu object.
 */
public class RecentFileMenu {
	/**
	 * Values for separatorMode. The separator is inserted once, with the first new entry, and the
	 * mode then resets to SEPARATOR_NONE.
	 */
	public static final int SEPARATOR_NONE = 0;
	public static final int SEPARATOR_BEFORE = 1;
	public static final int SEPARATOR_AFTER = 2;

	/** Should the separator be inserted before or after the entries? */
	private int separatorMode;
	/** The number of entries in the menu */
	private int recentNumber;
	/** Declares the maximum number of entries in the menu*/
	private int maxNumberOfEntries;
	/** The JMenu this class manages*/
	private JMenu menu;
	/** First index in menu that belongs to the recent file part of the menu*/
	private int recentIndex;
	/** The listener put on the menu items*/
	private ActionListener listener;

	/**
	 *  Inserts a file into the menu. If the entry exists, favour sorting
	 *  instead of element addition. Manages availability of elements.
	 */
	public void addRecentFile(String name){
		JMenuItem item;
		// mark position of element, if already existent
		int match = -1;
		
		Logger.global.finest(
			"recentIndex is "
				+ recentIndex
				+ " file item count is "
				+ menu.getItemCount()
				+ " name is "
				+ name
				);
		// Only the recent block [recentIndex, recentIndex + recentNumber) is searched. getItem
		// returns null for separators, so they are skipped.
		for(int x = recentIndex; x < recentIndex + recentNumber; x++){
			if (menu.getItem(x) != null) {
				Logger.global.finest("" + x);
				Logger.global.finest("item is " + menu.getItem(x));
				
				Logger.global.finest("name is " + menu.getItem(x).getText());
				// existent element found
				if (menu.getItem(x).getText().equals(name)) {
					match = x;
					break;
				}
			}
		}
		// existing element found, so sort by index
		if (match != -1) {
			// A repeated name is moved to the top of the block and the entry count stays the same.
			item = menu.getItem(match);
			menu.remove(match);
			menu.insert(item, recentIndex);
		} else {
			switch (separatorMode) {
				case SEPARATOR_NONE :
					break;
				case SEPARATOR_BEFORE :
					// The separator takes the slot at recentIndex, and recentIndex moves past it
					// so the entries follow it.
					menu.insertSeparator(recentIndex);
					// Due to the addition of the separator, an offset of one is 
					// needed when addinfg elements.
					recentIndex++;
					separatorMode = SEPARATOR_NONE;
					break;
				case SEPARATOR_AFTER :
					// recentIndex is not advanced, so every entry inserted at recentIndex lands
					// above the separator, leaving it after the block.
					menu.insertSeparator(recentIndex);
					separatorMode = SEPARATOR_NONE;
					break;
				default :
					throw new IllegalStateException("Separator mode is illegal: "+separatorMode);
			}
			// create a new menu element
			item = new JMenuItem(name);
			item.addActionListener(listener);
			menu.insert(item, recentIndex);
			// When the block is full, the insert has pushed the oldest entry to recentIndex + max.
			// With max 4 and recentIndex 2, entries 2..5 shift to 3..6 and item 6 is removed.
			if (recentNumber == maxNumberOfEntries){
				menu.remove(recentIndex + maxNumberOfEntries);
			} else {
				recentNumber++;
			}
		}
	}
	
	/**
	 * Sets the maximum number of elements that can be stored in the menu. 
	 */
	public void setMaxNumberOfEntries(int maxNumberOfEntries){
		// remove excess entries if the number is lowered
		if ((this.maxNumberOfEntries > maxNumberOfEntries) && (recentNumber > maxNumberOfEntries)){
			for(int x = recentIndex + recentNumber - 1; x >= recentIndex + maxNumberOfEntries && x >= recentIndex; x--){
				// removing from the end keeps the remaining indices valid
				if (x < menu.getItemCount())
					menu.remove(x);
			}
			// recentNumber never goes below zero, even for a negative maximum.
			recentNumber = Math.max(maxNumberOfEntries, 0);
		}
		this.maxNumberOfEntries = maxNumberOfEntries;
	}

	/**
	 *  Allows access to the JMenu object managed by this class.
	 */
	public JMenu getMenu(){
		return menu;
	}
	
	/** Returns all strings that were added to the menu and could still be set in store
	 *  (which is up to maxNumberExtries).
	 */
	public String[] getFiles() {
		// If the menu holds fewer items than the block claims, no names are returned.
		if (menu.getItemCount() < recentIndex + recentNumber) {
			return new String[0];
		}
		List<String> result = new ArrayList<String>();
		// Walks from the bottom of the block up, so the oldest name comes first. An index past the
		// last item throws and is skipped.
		for (int x = recentIndex + recentNumber - 1; x >= recentIndex; x--){
			try {
				if (menu.getItem(x) != null)
					result.add(menu.getItem(x).getText());
			} catch (ArrayIndexOutOfBoundsException e){
				//continue
			}
		}
		
		return result.toArray(new String[0]);
	}
	
	/** returns the number of files stored */
	public int size(){
		return recentNumber;
	}	
	/**
	 *  Initializes the menu from a Properties object that uses keys starting
	 *  with RecentFile and ending with th number of the entry, naming the 
	 *  location (path and file name).
	 */
	public void load(Properties p){
		// Keys are probed from maxNumberOfEntries down to 0, so RecentFile0 is added last and ends
		// up on top, matching store.
		int x = maxNumberOfEntries;
		String name = null;
		do{
			name = p.getProperty("RecentFile"+x);
			if (name != null) addRecentFile(name);
		} while(--x >= 0);
	}

	/**
	 *  Writes the menu into a Properties object using keys starting
	 *  with RecentFile and ending with the (reversed) number of the 
	 *  entry, so the most recent one gets zero. 
	 */
	public void store(Properties p){
		if (menu.getItemCount() < recentIndex + recentNumber) {
			return;
		}
		
		for(int x = Math.min(menu.getItemCount() - 1, recentIndex + recentNumber - 1); x >= recentIndex; x--){
			if (menu.getItem(x) != null)
				p.setProperty(
					"RecentFile" + (x - recentIndex),
					menu.getItem(x).getText());
		}

	}

	public void load(String name){
		try{
			Properties p = new Properties();
			p.load(new FileInputStream(name));
			// The numbered keys are added as load(Properties) adds them, so RecentFile0 ends up on
			// top. A read error is logged, and no entry is added.
			load(p);
		} catch (Exception e){
			Logger.global.warning("Could not read RecentFileList.");
		}
	}

	public void store(String name){
		try{
			Properties p = new Properties();
			try{
				// Existing keys in the file are read first so they are written back along with the
				// recent entries. A missing file starts empty.
				p.load(new FileInputStream(name));
			} catch (FileNotFoundException e){
				// just create it later
			}
			store(p);
			p.store(new FileOutputStream(name), "recent files");
		} catch (Exception e){
			Logger.global.warning("Cound not write recentFileList due to "+e.toString());
		}
	}

	private void initState(){
		recentNumber = 0;
	}
	
	/**
	 *  The full constructor for the class. Most other constructors default to these values.
	 *  @param menu A JMenu that should take the Recent files (can be null)
	 *  @param recentIndex first index of the menu that belong to the recent file part of the menu
	 *  @param listener an ActionListener that is placed on the MenuItems
	 *  @param maxNumberOfEntries The number of entries will grow, up to a specified number
	 *  @param p A Properties file that contains Strings that were recently used
	 *  @param separatorMode the mode of the separator
	 */
	public RecentFileMenu(JMenu menu, int recentIndex, ActionListener listener, int maxNumberOfEntries, Properties p, int separatorMode){
		initState();
		// Set before load(p) so the first loaded entry inserts the separator.
		this.separatorMode = separatorMode;
		// If no menu was submitted, create on and start with knowledge that there are zero entries
		if (menu != null){
			this.menu = menu;
			this.recentIndex = recentIndex;
		} else {
			// A menu created here holds only recent entries, so the given recentIndex is ignored.
			this.menu = new JMenu();
			this.recentIndex = 0;
		}
		this.listener = listener;
		// Must be set before load(p), which probes keys up to this number.
		this.maxNumberOfEntries = maxNumberOfEntries;
		// add Entries, if any are given
		if (p != null)
			load(p);
	}

	/**
	 *  Affords an overloaded constructor with a default separator mode.
	 */
	public RecentFileMenu(JMenu menu, int recentIndex, ActionListener listener, int maxNumberOfEntries, Properties p){
		this(menu, recentIndex, listener, maxNumberOfEntries, p, SEPARATOR_NONE);
	}	
} // RecentFileMenu
