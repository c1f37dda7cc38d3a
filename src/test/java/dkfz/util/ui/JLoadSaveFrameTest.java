/*
 * Drives a frame whose document is one line of text through its File menu, recent-file entries,
 * save questions and status bar. Menu items are clicked on the event thread while the test thread
 * polls for the file chooser to answer or the question dialog to close. Static fields set in setUp
 * are read by the Doc overrides during construction, so a test must change them before calling
 * frame(). Each test disposes its frame, and its files live in the TemporaryFolder rule's
 * directory.
 */
package dkfz.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * P4: a document frame driven through its File menu, its recent files and its status-bar hints.
 */
public class JLoadSaveFrameTest {
  /**
   * Gives each test a fresh directory for documents and the property file, removed after the test.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  // read by the overrides that the frame's constructor calls
  static boolean printing;
  /**
   * Returned by createPrefsObject; only recentFilesLandBetweenSeparatorAndExit sets it to a
   * non-null value.
   */
  static Object prefs;
  /**
   * Pointed into the temporary folder by setUp, so recent files stored by one test never reach
   * another.
   */
  static String propertyFile;

  /** A frame whose document is one line of text. */
  static class Doc extends JLoadSaveFrame {
    /**
     * Tests set it to null before a load, so the next assertion shows whether the load really ran.
     */
    String text;
    protected boolean isPrinting() { return printing; }
    protected Object createPrefsObject() { return prefs; }
    protected String getPropertyFileName() { return propertyFile; }
    protected void realNewThing(FrameData data) { text = ""; }
    /**
     * Reads the whole file with the default charset; any failure returns false before setSaved, so
     * the data is not marked saved.
     */
    protected boolean realLoad(FrameData data) {
      try {
        text = new String(Files.readAllBytes(data.getFile().toPath()));
      } catch (Exception e) { return false; }
      data.setSaved(true);
      return true;
    }
    /**
     * Writes with the default charset; a null text throws inside the try and makes the save report
     * false.
     */
    protected boolean realSave(FrameData data) {
      try {
        Files.write(data.getFile().toPath(), text.getBytes());
      } catch (Exception e) { return false; }
      data.setSaved(true);
      return true;
    }
  }

  @Before
  public void setUp() {
    // Defaults are printing on, no prefs object and a property file in the temporary folder.
    printing = true;
    prefs = null;
    propertyFile = new File(tmp.getRoot(), "props").getPath();
  }

  /**
   * Builds the frame on the event thread; the one-element array carries it out of the lambda.
   */
  static Doc frame() throws Exception {
    final Doc[] doc = new Doc[1];
    SwingUtilities.invokeAndWait(() -> doc[0] = new Doc());
    return doc[0];
  }

  /**
   * Finds a File item by action command; a recent file's entry is found by its absolute path, as
   * newSaveAsOpenAndRecentFile does.
   */
  static JMenuItem item(JLoadSaveFrame f, String command) {
    JMenu m = f.getFileMenu();
    for (int i = 0; i < m.getItemCount(); i++)
      if (m.getItem(i) != null && command.equals(m.getItem(i).getActionCommand()))
        return m.getItem(i);
    throw new AssertionError("no menu item " + command);
  }

  /** Clicks the File menu item on the event thread and picks file in the chooser it opens. */
  static void act(JLoadSaveFrame f, String command, final File file) throws Exception {
    final JMenuItem item = item(f, command);
    // Counted down only after doClick returns, so the await below also covers a modal dialog that
    // holds the click until answered.
    final CountDownLatch done = new CountDownLatch(1);
    SwingUtilities.invokeLater(() -> { item.doClick(); done.countDown(); });
    // With a file given, polls up to 100 times at 100 ms for a showing dialog whose first content
    // component is a file chooser; setting i to 100 ends the loop once it is answered.
    for (int i = 0; file != null && i < 100; i++) {
      Thread.sleep(100);
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
            && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
          final JFileChooser fc = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
          // Selecting and approving on the event thread closes the chooser as if the user had
          // picked file.
          SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
          i = 100;
        }
    }
    // Fails if the click has not completed within 10 seconds.
    assertTrue("no chooser answered or action hangs", done.await(10, TimeUnit.SECONDS));
  }

  @Test
  public void newSaveAsOpenAndRecentFile() throws Exception {
    Doc doc = frame();
    File f = new File(tmp.getRoot(), "doc.txt");
    // New opens no chooser, so a null file skips the polling.
    act(doc, "menu.file.new", null);
    assertEquals("", doc.text);
    doc.text = "hello";
    act(doc, "menu.file.saveas", f);
    assertEquals("hello", new String(Files.readAllBytes(f.toPath())));
    doc.text = null;
    act(doc, "menu.file.open", f);
    assertEquals("hello", doc.text);
    doc.text = null;
    // Clicks the recent-file entry left by Save As and Open; no chooser opens for it.
    act(doc, f.getAbsolutePath(), null);
    assertEquals("hello", doc.text);
    // the status bar shows the hint of the item under the mouse
    JMenuItem open = item(doc, "menu.file.open");
    // A synthetic MOUSE_ENTERED at (1,1) is enough; the hint label is the first child of the
    // status bar's first panel.
    open.dispatchEvent(new MouseEvent(open, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
    assertEquals(" Open a file",
        ((JLabel) ((JPanel) doc.getStatusBar().getComponent(0)).getComponent(0)).getText());
    doc.dispose();
  }

  @Test
  public void recentFilesLandBetweenSeparatorAndExit() throws Exception {
    final File f = tmp.newFile("a.txt");
    // Covers all four flag pairs: c=0 no printing and no prefs, c=1 printing only, c=2 prefs only,
    // c=3 both.
    for (int c = 0; c < 4; c++) {
      printing = c % 2 == 1;
      prefs = c > 1 ? "prefs" : null;
      final Doc doc = frame();
      SwingUtilities.invokeAndWait(() -> doc.innerLoad(f));
      JMenu m = doc.getFileMenu();
      String tail = "";
      // Reads the last four items, writing - for a separator; whatever the flags add, the recent
      // file must sit between two separators just before Exit.
      for (int i = m.getItemCount() - 4; i < m.getItemCount(); i++)
        tail += (m.getItem(i) == null ? "-" : m.getItem(i).getText()) + "|";
      assertEquals("printing " + printing + ", prefs " + prefs, "-|" + f.getAbsolutePath() + "|-|Exit|", tail);
      doc.dispose();
    }
  }

  @Test
  public void startsWithMrjVersion() throws Exception {
    // With mrj.version set, the last File item must be Print Setup... rather than the Exit found
    // there otherwise.
    System.setProperty("mrj.version", "1");
    try {
      // OSXIntegrator loads the adapter by name and calls its static setApplication
      Class.forName("dkfz.util.ui.OSXAdapter").getDeclaredMethod("setApplication", OSXApplicationAdapter.class)
          .invoke(null, new AbstractOSXApplicationAdapter() {});
      Doc doc = frame();
      JMenu m = doc.getFileMenu();
      assertEquals("Print Setup...", m.getItem(m.getItemCount() - 1).getText());
      doc.dispose();
    } finally {
      // Cleared in finally so the property cannot affect later tests.
      System.clearProperty("mrj.version");
    }
  }

  /** Closes, by its window's close box, the next question dialog that shows. */
  static Thread closeNextQuestion() {
    // Runs on its own thread because act waits for the click, which does not return while the
    // question shows; it gives up after 300 polls of 100 ms.
    Thread t = new Thread(() -> {
      for (int i = 0; i < 300; i++) {
        try { Thread.sleep(100); } catch (InterruptedException e) { return; }
        for (Window w : Window.getWindows())
          if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
              && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
            // WINDOW_CLOSING acts like the close box, so none of the option pane's buttons is
            // chosen.
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            return;
          }
      }
    });
    t.start();
    return t;
  }

  @Test
  public void closedQuestionWritesNothing() throws Exception {
    Doc doc = frame();
    File f = tmp.newFile("old.txt");
    Files.write(f.toPath(), "old".getBytes());
    // replace question of Save As closed
    act(doc, "menu.file.new", null);
    doc.text = "new";
    // Started before the click so it is already polling when the replace question for the existing
    // file appears.
    closeNextQuestion();
    act(doc, "menu.file.saveas", f);
    assertEquals("old", new String(Files.readAllBytes(f.toPath())));
    // save question before New closed, on an edited loaded file
    doc.setAsk(false);
    SwingUtilities.invokeAndWait(() -> doc.innerLoad(f));
    doc.setAsk(true);
    // Marks the loaded file unsaved so that New has to ask about it.
    doc.getFrameData().setSaved(false);
    doc.text = "edited";
    closeNextQuestion();
    act(doc, "menu.file.new", null);
    assertEquals("old", new String(Files.readAllBytes(f.toPath())));
    // Closing the question cancels New as well as the save, so the edited text is kept.
    assertEquals("edited", doc.text);
    doc.dispose();
  }

  @Test
  public void printsBeforeAnythingIsLoaded() throws Exception {
    Doc doc = frame();
    // With nothing loaded, the printable for page 0 is the frame itself.
    assertEquals(doc, doc.getPrintable(0));
    doc.dispose();
  }
}
