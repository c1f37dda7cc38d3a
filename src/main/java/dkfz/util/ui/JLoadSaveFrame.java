package dkfz.util.ui;

import dkfz.util.PageSetupDialog;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * Remarks:<br>
 * 
 * <br>
 * In the constructor a MenuBar with the menu File and a tool bar are
 * created.<br>
 */
public abstract class JLoadSaveFrame extends ApplicationFrame implements
		Pageable, Printable {

	// ~ Static fields/initializers
	// ---------------------------------------------

	protected static final boolean OKAY = true;

	/**
	 * Result of checkCurrent() meaning the current action must not continue.
	 */
	protected static final boolean EXIT = !OKAY;

	// ~ Instance fields
	// --------------------------------------------------------

	private RecentFileMenu recent;

	/**
	 * Used for storing all properties.
	 */
	protected Properties properties;

	private FrameData frameData;

	private boolean exitonclose;

	private FileFilter filter;

	/**
	 * specifies wheather an AbstractFileFilter should be set in the dialog of
	 * saveAS default is false
	 */
	private boolean usefilterwithsaveas;

	/**
	 * if true the user is asked before an application exit if the file is
	 * modified default is true if set to false, the program will not test for
	 * modifications
	 */
	private boolean ask;

	/**
	 * Contains the last path for the file open dialog.
	 */
	private String path;

	private JMenu file;

	/**
	 * Determines the current pageformat.<br>
	 * Only valid if isPrinting() returns true.
	 */
	protected PageFormat pageformat;

	private ChangeListener titleListener;

	// ~ Methods
	// ----------------------------------------------------------------

	private final void initFrame()
	{
		JMenuBar bar = new JMenuBar();
		JToolBar toolBar = new JToolBar();
		toolBar.setRollover(true);
		toolBar.setFloatable(false);

		file = new JMenu(getResource("menu.file"));
		file.setMnemonic(getResource("menu.file_mnem").charAt(0));

		// New
		NewAction newAction = new NewAction();
		file.add(newAction);
		toolBar.add(newAction);

		// Open
		OpenAction openAction = new OpenAction();
		file.add(openAction);
		toolBar.add(openAction);

		// Save
		SaveAction saveAction = new SaveAction();
		file.add(saveAction);
		toolBar.add(saveAction);

		// Save as
		SaveAsAction saveAsAction = new SaveAsAction();
		file.add(saveAsAction);

		if (isPrinting())
		{
			// Print
			file.addSeparator();
			PrintAction printAction = new PrintAction();
			file.add(printAction);
			toolBar.addSeparator();
			toolBar.add(printAction);

			// Print Setup
			PrintSetupAction printSetupAction = new PrintSetupAction();
			file.add(printSetupAction);
		}

		// mrj.version is set only on Mac OS X VMs (see OSXIntegrator); there Preferences and Quit
		// are reached through OSXApplicationAdapter, so they are left out of this menu.
		if (System.getProperty("mrj.version") == null)
		{
			if (getPrefsObject() != null)
			{
				// Preferences
				file.addSeparator();
				PreferencesAction preferencesAction = new PreferencesAction();
				file.add(preferencesAction);
				toolBar.addSeparator();
				toolBar.add(preferencesAction);
			}

			// Exit
			file.addSeparator();
			ExitAction exitAction = new ExitAction();
			file.add(exitAction);
		}

		bar.add(file);

		setJMenuBar(bar);
		setJToolBar(toolBar);

		setStatusBar(new StatusBar());
	}

	/**
	 * Subclasses may override this method to modify the file menu.
	 */
	protected void modifyFileMenu()
	{
	};

	/**
	 * Returns the file menu.
	 * 
	 * @return the file menu
	 */
	public JMenu getFileMenu()
	{
		return file;
	}

	/**
	 * Returns the index for the placement of the recent file menu in the file
	 * menu.
	 * 
	 * @return the index for the placement of the recent file menu in the file
	 *         menu
	 */
	protected int getRecentFilesIndex()
	{
		// The conditions here mirror those in initFrame; any change to which items initFrame adds
		// needs a matching change to these offsets.
		int result = 5;

		if (isPrinting())
		{
			result += 3;
		}
		if (System.getProperty("mrj.version") == null && getPrefsObject() != null)
		{
			result += 2;
		}

		return result;
	}

	/**
	 * Returns the name of the current program. First part of the application
	 * title and name of the property file.
	 * 
	 * @return the name of the current program.
	 */
	public String getProgramName()
	{
		return "JLoadSaveFrame";
	}

	/**
	 * Returns the property filename for storing properties. Normally
	 * <code>"user.home" + "/." + getProgramName()</code> but subclasses can
	 * overwrite it.
	 * 
	 * @return the name of the property file
	 */
	protected String getPropertyFileName()
	{
		// Falls back to the working directory when user.home is unset, e.g. "./.JLoadSaveFrame"
		// for the default program name.
		String name = System.getProperty("user.home", ".") + "/." + getProgramName();
		Logger.global.fine("JLoadSaveFrame.getPropertyFileName reports: " + name);
		return name;
	}

	/**
	 * Returns true for frames where printing is allowed.<br>
	 * Default is true.<br>
	 * Subclasses which don't want to have printing capabilities will only have
	 * to overwrite this method to return false.
	 * 
	 * @return true for frames where printing is allowed.
	 */
	protected boolean isPrinting()
	{
		return true;
	}

	/**
	 * Determines whether the JVM will exit when this frame is closed.<br>
	 * If false, the frame is only disposed.
	 * 
	 * @param exitonclose
	 *            specifies whether to close the JVM when this frame is closed
	 */
	public void setExitOnClose(boolean exitonclose)
	{
		this.exitonclose = exitonclose;
	}

	/**
	 * Returns whether the JVM will exit when this frame is closed.
	 * 
	 * @return whether the JVM will exit when this frame is closed.
	 */
	public boolean isExitOnClose()
	{
		return exitonclose;
	}

	/**
	 * Sets the fileFilter for filtering the files loaded.
	 * 
	 * @param filter
	 *            a filter
	 */
	public void setFileFilter(FileFilter filter)
	{
		this.filter = filter;
	}

	/**
	 * Returns a filter for filtering the files loaded.
	 * 
	 * @return a filter
	 */
	public FileFilter getFileFilter()
	{
		return filter;
	}

	/**
	 * Prints the current frame.
	 */
	public void print()
	{
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		printerJob.setPageable(this);
		if (printerJob.printDialog())
		{
			try
			{
				printerJob.print();
			}
			catch (PrinterException pe)
			{
				pe.printStackTrace();
			}
		}
	}

	/**
	 * Presents the PageSetupDialog.
	 */
	public void printSetup()
	{
		FrameData data = getFrameData();
		if (data == null)
		{
			JOptionPane.showMessageDialog(this, getResource("error.print.setup"));
			return;
		}

		PageSetupDialog psd = new PageSetupDialog(pageformat);
		if (data.getPrintComponent() != null)
		{
			Logger.global.fine(getClass().getName()
					+ ".printSetup reports: printcomponent not null ->  using that");
			psd.setComponent(data.getPrintComponent());
		}
		else
		{
			Logger.global.fine(getClass().getName() + ".printSetup reports: printcomponent == null");
			// Without a print component the dialog can only be shown when the Printable is itself
			// a Component; otherwise setup ends with pageformat unchanged.
			Printable printable = getPrintable(0);
			if (!(printable instanceof Component))
			{
				Logger.global.info("The Printable is no component -> not displaying PageSetupDialog.");
				return;
			}
			psd.setComponent((Component) printable);
		}
		psd.show();
		// The format chosen in the dialog replaces the one used by getPageFormat for all later
		// print jobs.
		pageformat = psd.getPageFormat();
	}

	/**
	 * Returns {@link Printable#NO_SUCH_PAGE} <br>
	 * This implementation always returns this value.<br>
	 * It is merely interesting as long as a component is sent to the printer
	 * (and not the perhaps larger representation delivered by getPrintable(0)
	 * of this implementation.
	 * 
	 * @return {@link Printable#NO_SUCH_PAGE}
	 */
	public int print(Graphics graphics, PageFormat pageformat, int pageNr)
	{
		return Printable.NO_SUCH_PAGE;
	}

	/**
	 * -1 is Pageable.UNKNOWN_NUMBER_OF_PAGES; the printer job keeps asking for pages until the
	 * Printable returns NO_SUCH_PAGE.
	 */
	public int getNumberOfPages()
	{
		return Pageable.UNKNOWN_NUMBER_OF_PAGES;
	}

	public PageFormat getPageFormat(int nr)
	{
		return pageformat;
	}

	/**
	 * The page number is ignored; every page goes to the same Printable. When there is no frame
	 * data or no Printable print component, the frame itself is used, and its print method
	 * produces no page.
	 */
	public Printable getPrintable(int nr)
	{
		if (getFrameData() != null && getFrameData().getPrintComponent() != null
				&& getFrameData().getPrintComponent() instanceof Printable)
		{
			return (Printable) getFrameData().getPrintComponent();
		}
		return this;
	}

	/**
	 * This method is called whenever the program wants to load a file.<br>
	 * {@link JLoadSaveFrame#innerLoad(File)} calls it before the file is
	 * actually loaded.<br>
	 * This implementation returns <code>file.exists()</code> but this might be
	 * an inappropriate test if the file is not on local file system (Web
	 * document, ...)<br>
	 * So subclasses can overwrite it.
	 * 
	 * @param file
	 *            The file
	 * @return whether the file can be loaded.
	 */
	protected boolean testFile(File file)
	{
		return file.exists();
	}

	/**
	 * appends the correct ending to the filename<br>
	 * this method is called in saveAs() after the filename has been chosen
	 * before {@link #testFile(File)} and {@link #realSave(FrameData)}
	 * 
	 * @param selectedfile
	 *            the chosen filename
	 * @return the extended filename
	 */
	protected String appendEnding(String selectedfile)
	{
		return selectedfile;
	}

	/**
	 * sets whether to use a FileFilter whith saveAs()
	 * 
	 * @param usefilterwithsaveas
	 *            whether to use a filter
	 */
	public void setUseFilterWithSaveAs(boolean usefilterwithsaveas)
	{
		this.usefilterwithsaveas = usefilterwithsaveas;
	}

	/**
	 * @return whether to use a filter for saveAs()
	 */
	public boolean isUseFilterWithSaveAs()
	{
		return usefilterwithsaveas;
	}

	/**
	 * sets whether to ask when something could be lost (because unsaved changes
	 * will be lost)
	 * 
	 * @param ask
	 *            whether to ask
	 */
	public void setAsk(boolean ask)
	{
		this.ask = ask;
	}

	/**
	 * @return whether to ask if there are unsaved changes
	 */
	public boolean isAsk()
	{
		return ask;
	}

	private final void addRecentFile(String filename)
	{
		// Only names that pass testFile enter the recent list, so a save that produced no file is
		// not recorded.
		if (testFile(new File(filename)))
		{
			recent.addRecentFile(filename);
		}
	}

	/**
	 * sets the last used directory
	 * 
	 * @param path
	 *            the path
	 */
	protected void setPath(String path)
	{
		this.path = path;
	}

	/**
	 * @return the last used directory
	 */
	protected String getPath()
	{
		return path;
	}

	/**
	 * Returns the current FrameData object.
	 * 
	 * @return the current FrameData object.
	 */
	protected FrameData getFrameData()
	{
		return frameData;
	}

	/**
	 * Stores the passed FrameData object.
	 * 
	 * @param fdata
	 *            the FrameData object.
	 */
	protected void storeFrameData(FrameData fdata)
	{
		this.frameData = fdata;
	}

	// offers to save unsaved data; returns EXIT if the current action must not continue
	protected final boolean checkCurrent(String caption, FrameData data)
	{
		if (data == null)
		{
			return OKAY;
		}
		if (data.isSaved())
		{
			return OKAY;
		}

		String fname;
		if (data.getFile() != null)
		{
			fname = data.getFile().getAbsolutePath();
		}
		else
		{
			fname = data.getTitle();
		}
		int result = JOptionPane.showConfirmDialog(this, getResource("question.file.save") + '\n'
				+ fname + '?', caption, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

		if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION)
		{
			// don't continue!
			return EXIT;
		}

		if (result == JOptionPane.NO_OPTION)
		{
			// don't save, but continue
			return OKAY;
		}

		// save
		if (innerSave(data))
			return OKAY;

		result = JOptionPane.showConfirmDialog(this, getResource("error.save"), caption,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

		return result == JOptionPane.OK_OPTION;
	}

	protected void newThing()
	{
		if (isAsk())
		{
			boolean result = checkCurrent(getResource("name.new"), getFrameData());
			if (result == EXIT)
			{
				return;
			}
		}
		// create new file
		innerNewThing();
	}

	/**
	 * This method is called from {@link #newThing()} if everything is ok.<br>
	 * 
	 * @return the created new frame data
	 * @see #realNewThing(FrameData)
	 */
	protected FrameData innerNewThing()
	{
		// setTitle fires the title listener, so the frame title already shows the new name while
		// realNewThing runs.
		FrameData data = createFrameData();
		data.setTitle(getResource("name.new"));
		realNewThing(data);
		storeFrameData(data);
		return data;
	}

	/**
	 * Called by {@link #innerNewThing()} after all checks have been done.<br>
	 * 
	 * @param frameData
	 *            The info data for the newly created thing.<br>
	 *            The <code>title</code> has been set to the localized "New
	 *            thing" string. <br>
	 *            {@link #createFrameData()} is simply called in subclasses.
	 */
	protected abstract void realNewThing(FrameData frameData);

	/**
	 * shows a file dialog and calls innerLoad(File) with the chosen file
	 */
	protected void load()
	{
		String currentdir = getPath();
		JFileChooser fc;
		if (currentdir != null && currentdir.length() != 0)
		{
			fc = new JFileChooser(currentdir);
		}
		else
		{
			fc = new JFileChooser();
		}

		if (filter != null)
		{
			fc.setFileFilter(filter);
			fc.addChoosableFileFilter(filter);
			Logger.global.fine("Added filefilter " + filter.getDescription());
		}

		int result = fc.showOpenDialog(this);
		if (result == JFileChooser.CANCEL_OPTION)
		{
			return;
		}

		File file = fc.getSelectedFile();
		if (file == null)
		{
			return;
		}
		innerLoad(file);
	}

	/**
	 * This method is called from {@link #load()} if everything is ok.<br>
	 * It calls some methods and launches {@link #realLoad(FrameData)}.
	 * 
	 * @return the loaded frame data, or null if loading failed
	 * @see #realLoad(FrameData)
	 */
	protected final FrameData innerLoad(File file)
	{

		// The file is tested before asking about unsaved changes, so the user is not asked to save
		// for a file that cannot be opened.
		if (!testFile(file))
		{
			JOptionPane.showMessageDialog(this, getResource("error.file.missing"),
					file.getAbsolutePath(), JOptionPane.ERROR_MESSAGE);
			return null;
		}

		if (isAsk())
		{
			if (!checkCurrent(getResource("name.open"), getFrameData()))
			{
				return null;
			}
		}
		FrameData data = createFrameData();
		data.setFile(file);
		data.setTitle(file.getAbsolutePath());

		// On failure the previous FrameData stays current and neither the path nor the recent file
		// list changes.
		if (!realLoad(data))
		{
			return null;
		}
		setPath(file.getParent());
		addRecentFile(file.getAbsolutePath());

		// Stored last, after realLoad succeeded, so a failed load never replaces the current data.
		storeFrameData(data);

		return data;
	}

	/**
	 * Called by {@link #innerLoad(File)} after all checks have been done.<br>
	 * The implementation has only to load the file.
	 * 
	 * @param frameData
	 *            The info data for the newly opened thing.<br>
	 *            The <code>file</code> and the <code>title</code> have been set
	 *            to the file's absolute path.<br>
	 *            {@link #createFrameData()} is simply called in subclasses.
	 * @return true if loading has been successful
	 */
	protected abstract boolean realLoad(FrameData frameData);

	protected void save()
	{
		FrameData data = getFrameData();
		if (data == null)
		{
			JOptionPane.showMessageDialog(this, getResource("error.saveas"));
			return;
		}

		// Data already marked as saved is not written again.
		if (!data.isSaved())
		{
			innerSave(data);
		}
	}

	/**
	 * This method opens a file dialog in order to choose the file to which to
	 * store it.<br>
	 * If a file has been selected it calls {@link #realSave(FrameData)}<br>
	 * 
	 * @param data
	 *            The frame data of it to be saved.
	 * @return true is success
	 */
	protected boolean saveAs(FrameData data)
	{
		while (true)
		{
			if (data == null)
			{
				JOptionPane.showMessageDialog(this, getResource("error.saveas"));
				return false;
			}
			// start at the current file, or else at the last used path
			File startFile = data.getFile();
			if (startFile == null)
			{
				startFile = new File(getPath());
			}

			JFileChooser fc = new JFileChooser(startFile);
			if (isUseFilterWithSaveAs())
			{
				fc.setFileFilter(filter);
				fc.addChoosableFileFilter(filter);
			}

			if (fc.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
			{
				break;
			}
			if (fc.getSelectedFile() == null)
			{
				break;
			}
			String fname = fc.getSelectedFile().getAbsolutePath();
			// The ending is appended before the existence test, so the replace question concerns
			// the name actually written.
			fname = appendEnding(fname);
			File file = new File(fname);
			if (testFile(file))
			{
				int result = JOptionPane.showConfirmDialog(this, getResource("question.file.replace"),
						fname, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				Logger.global.fine("JOptionpane returns " + result + "\n CANCEL_OPTION is "
						+ JOptionPane.CANCEL_OPTION + "\n NO_OPTION is " + JOptionPane.NO_OPTION);
				if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION)
				{
					return false;
				}
				// NO reopens the chooser for another name; CANCEL or closing the dialog ends saveAs
				// without saving.
				if (result == JOptionPane.NO_OPTION)
				{
					// choose new filename
					continue;
				}
			}

			// File and title are set before realSave, so they keep the new name even if writing
			// fails.
			data.setFile(file);
			data.setTitle(fname);
			if (realSave(data))
			{
				addRecentFile(fname);
				return true;
			}
			else
			{
				return false;
			}
		}
		return false;
	}

	protected boolean innerSave(FrameData data)
	{
		// Data that was never saved has no file yet and goes through the file dialog.
		if (data.getFile() == null)
			return saveAs(data);

		return realSave(data);
	}

	/**
	 * Called from {@link #innerSave(FrameData)} and
	 * {@link #saveAs(FrameData)} after all intern management has been done.<br>
	 * The implementation has to write the data.
	 * 
	 * @return true if saving has been successful
	 * @see #innerSave(FrameData)
	 */
	protected abstract boolean realSave(FrameData data);

	/**
	 * Closes the frame after checking for unsaved data.
	 * 
	 * @see #realExit()
	 */
	protected void exit()
	{
		// Setting ask to false skips the unsaved-changes question; properties are still written
		// below.
		if (isAsk())
		{
			boolean result = checkCurrent(getResource("name.exit"), getFrameData());
			if (result == EXIT)
			{
				return;
			}

		}

		// store properties
		recent.store(properties);
		// A failure to write the property file is only logged and the frame still closes.
		try
		{
			FileOutputStream out = new FileOutputStream(getPropertyFileName());
			properties.store(out, getProgramName() + " properties " + new Date());
			out.close();
		}
		catch (IOException ioe)
		{
			Logger.global.warning("Error storing properties.");
		}

		realExit();
	}

	/**
	 * Closes the frame.<br>
	 * If the exit on close property of the Frame has been set the superclass
	 * implementation is launced, otherwise the frame is just disposed.
	 */
	protected void realExit()
	{
		if (isExitOnClose())
			super.exit();
		else
			dispose();
	}

	protected FrameData createFrameData()
	{
		return new FrameData();
	}

	public static void main(String[] args) throws Exception
	{
		new JLoadSaveFrame()
		{
			public final void realNewThing(FrameData data)
			{
				System.out.println("created new thing.");
			}

			public final boolean realLoad(FrameData data)
			{
				System.out.println("loading....");
				return true;
			}

			public final boolean realSave(FrameData data)
			{
				System.out.println("realSave method was called.");
				return true;
			}
		}.show();
	}

	/**
	 * Simple data class.<br>
	 * Stores the information for a single thing loaded or created by the frame.<br>
	 * Instances of this class can be connected with a listener. When the title
	 * is changed a {@link javax.swing.event.ChangeEvent} is fired.<br>
	 * Holds the filename, the title of the thing  and the info whether it has
	 * been saved.<br>
	 * It also offers room for some additional data (
	 * {@link #setObject(Object)}). <br>
	 * After a creation of a {@link FrameData#FrameData() FrameData} object {@link #init()}
	 * is called.
	 */
	public class FrameData
	{

		private File file;

		private String title;

		private boolean saved;

		private Object object;

		private Component printComponent;

		/**
		 * Each FrameData is an inner instance of its frame and shares that frame's titleListener.
		 */
		private Vector listeners;

		protected void init()
		{
			addChangeListener(titleListener);
		}

		public void setFile(File file)
		{
			this.file = file;
		}

		public File getFile()
		{
			return file;
		}

		/**
		 * sets the title of the thing<br>
		 * Changes this frame data object so it fires a ChangeEvent to its
		 * listeners.
		 */
		public void setTitle(String title)
		{
			this.title = title;
			fireChange();
		}

		public String getTitle()
		{
			return title;
		}

		public void setSaved(boolean saved)
		{
			this.saved = saved;
		}

		public boolean isSaved()
		{
			return saved;
		}

		public void setObject(Object object)
		{
			this.object = object;
		}

		public Object getObject()
		{
			return object;
		}

		/**
		 * Sets the component that will be used for printing.
		 */
		public void setPrintComponent(Component printComponent)
		{
			this.printComponent = printComponent;
		}

		public Component getPrintComponent()
		{
			return printComponent;
		}

		public void addChangeListener(ChangeListener listener)
		{
			if (listeners == null)
			{
				listeners = new Vector();
			}
			listeners.add(listener);
		}

		public void removeChangeListener(ChangeListener listener)
		{
			if (listeners == null)
			{
				return;
			}
			listeners.remove(listener);
		}

		protected void fireChange()
		{
			ChangeEvent event = new ChangeEvent(this);
			// The listeners are copied first so a listener may add or remove listeners during
			// notification. listeners is non-null here after construction because init() always adds
			// titleListener.
			Iterator it = new LinkedList(listeners).iterator();
			while (it.hasNext())
			{
				ChangeListener listener = (ChangeListener) it.next();
				listener.stateChanged(event);
			}
		}

		public String toString()
		{
			if (title == null)
			{
				return "<null>";
			}
			if (title.length() == 0)
			{
				return "<empty>";
			}
			return title;
		}

		private final void initFields()
		{
			file = null;
			title = "";
			saved = false;
			object = null;
			listeners = null;
		}

		/**
		 * creates an empty frame data object, calls {@link #init()}
		 */
		public FrameData()
		{
			initFields();
			init();
		}

	}

	private class NewAction extends RAbstractAction
	{

		public void actionPerformed(ActionEvent event)
		{
			newThing();
		}

		public NewAction()
		{
			super();
			initFromResourceBundle(getResourceBundle(), "menu.file.new");
			setSmallIcon("New16.gif");
			setLargeIcon("New24.gif");
		}
	}

	private class OpenAction extends RAbstractAction
	{

		public void actionPerformed(ActionEvent event)
		{
			load();
		}

		public OpenAction()
		{
			super();
			initFromResourceBundle(getResourceBundle(), "menu.file.open");
			setSmallIcon("Open16.gif");
			setLargeIcon("Open24.gif");
		}
	}

	private class SaveAction extends RAbstractAction
	{

		public void actionPerformed(ActionEvent event)
		{
			save();
		}

		public SaveAction()
		{
			super();
			initFromResourceBundle(getResourceBundle(), "menu.file.save");
			setSmallIcon("Save16.gif");
			setLargeIcon("Save24.gif");
		}
	}

	private class SaveAsAction extends RAbstractAction
	{

		public void actionPerformed(ActionEvent event)
		{
			saveAs(getFrameData());
		}

		public SaveAsAction()
		{
			super();
			initFromResourceBundle(getResourceBundle(), "menu.file.saveas");
			setSmallIcon("SaveAs16.gif");
			setLargeIcon("SaveAs24.gif");
		}
	}

	private class PrintAction extends RAbstractAction
	{

		public void actionPerformed(ActionEvent event)
		{
			print();
		}

		public PrintAction()
		{
			super();
			initFromResourceBundle(getResourceBundle(), "menu.file.print");
			setSmallIcon("Print16.gif");
			setLargeIcon("Print24.gif");
		}
	}

	private class PrintSetupAction extends RAbstractAction
	{

		public void actionPerformed(ActionEvent event)
		{
			printSetup();
		}

		public PrintSetupAction()
		{
			super();
			initFromResourceBundle(getResourceBundle(), "menu.file.printsetup");
			setSmallIcon("PageSetup16.gif");
			setLargeIcon("PageSetup24.gif");
		}
	}

	private class PreferencesAction extends RAbstractAction
	{

		public void actionPerformed(ActionEvent event)
		{
			preferences();
		}

		public PreferencesAction()
		{
			super();
			initFromResourceBundle(getResourceBundle(), "menu.file.preferences");
			setSmallIcon("Preferences16.gif");
			setLargeIcon("Preferences24.gif");
		}
	}

	private class ExitAction extends RAbstractAction
	{

		public void actionPerformed(ActionEvent event)
		{
			exit();
		}

		public ExitAction()
		{
			super();
			initFromResourceBundle(getResourceBundle(), "menu.file.exit");
			setSmallIcon("Exit16.gif");
			setLargeIcon("Exit24.gif");
		}
	}

	private final void initFields()
	{
		properties = new Properties();
		exitonclose = true;
		filter = null;
		usefilterwithsaveas = false;
		ask = true;
		path = "";

		titleListener = new ChangeListener()
		{
			public final void stateChanged(ChangeEvent event)
			{
				// Fired by FrameData.setTitle, so every title change of the current thing shows in
				// the frame title as "program name - title".
				setTitle(getProgramName() + " - " + ((FrameData) event.getSource()).getTitle());
			}
		};

	}

	/**
	 * Creates a new JLoadSaveFrame whith an empty title.
	 * 
	 * @see #JLoadSaveFrame(String)
	 */
	public JLoadSaveFrame()
	{
		this("");
	}

	/**
	 * Creates a new JLoadSaveFrame with the given title.
	 * 
	 * @param name
	 *            the title of the frame.
	 */
	public JLoadSaveFrame(String name)
	{
		// Overridable methods (getProgramName, isPrinting, getPrefsObject, getRecentFilesIndex,
		// modifyFileMenu) are called from this constructor, so overrides run before subclass
		// fields are initialised and must not depend on them.
		super(name);

		// initFields must run first: it creates titleListener and properties, which initFrame,
		// FrameData.init and the property loading below rely on.
		initFields();

		initFrame();

		if (isPrinting())
		{
			java.awt.print.Paper paper = new java.awt.print.Paper();
			// 595.2756 points is 210 mm at 72 points per inch (210 / 25.4 * 72), and 841.8898 is
			// 297 mm, so the default page is A4 with the imageable area covering the whole sheet
			// and no margins.
			paper.setSize(595.275590551181, 841.8897637795276);
			paper.setImageableArea(0, 0, 595.275590551181, 841.8897637795276);
			pageformat = new PageFormat();
			pageformat.setPaper(paper);
		}

		// modifyFileMenu runs before the recent file menu is inserted, so items it adds shift the
		// positions that getRecentFilesIndex counts against.
		modifyFileMenu();

		recent = new RecentFileMenu(getFileMenu(), getRecentFilesIndex(), new ActionListener()
		{
			public final void actionPerformed(ActionEvent event)
			{
				// The menu item text is the absolute path recorded by addRecentFile; innerLoad
				// reports the file if it no longer exists.
				String filename = ((JMenuItem) event.getSource()).getText();
				innerLoad(new File(filename));
			}
		}, 4, null, RecentFileMenu.SEPARATOR_AFTER);

		// A missing or unreadable property file, as on a first run, is only logged; recent.load
		// still runs on the empty properties.
		if (getPropertyFileName() != null)
		{
			try
			{
				try (FileInputStream in = new FileInputStream(getPropertyFileName()))
				{
					properties.load(in);
				}
			}
			catch (IOException ioe)
			{
				Logger.global.warning("Could not load properties.");
			}
			recent.load(properties);
		}

	}
}
