/*
 * Checks the small helpers of dkfz.util one by one, each against files in a per-test temporary
 * folder or in memory. StringUtils, Util and ListHandler are tested for parsing and formatting,
 * LogManager and TextInputReader for file handling, and PropertyManager for system properties.
 * SelectionController is tested as a list and combo-box model, and ImageSaver for choosing the
 * image format by extension.
 */
package dkfz.util;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.event.ListSelectionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilHelpersTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String text(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()));
  }

  @Test
  public void stringUtilsMatchPadAndOutput() {
    // * matches any run of characters and ? exactly one: in abbcd, * takes bb and ? takes d, while
    // ?abc fails on abc because ? needs a character of its own.
    assertTrue(StringUtils.wildcardMatch("a*c?", "abbcd"));
    assertFalse(StringUtils.wildcardMatch("a*c", "abd"));
    assertFalse(StringUtils.wildcardMatch("?abc", "abc"));
    assertTrue(StringUtils.wildcardMatch("?abc", "xabc"));
    assertEquals("{1,2}", StringUtils.output(new int[] {1, 2}));
    // Strings are quoted and null prints as (null); padL fills on the left up to length 4.
    assertEquals("{\"a\",(null)}", StringUtils.valueOf(new Object[] {"a", null}));
    assertEquals("--ab", StringUtils.padL("ab", '-', 4));
  }

  @Test
  public void wildcardMatchTakesTextOf256Characters() {
    // 255 a's and a final b make 256 characters, so matching must reach the last one.
    String text = StringUtils.replicate('a', 255) + "b";
    assertTrue(StringUtils.wildcardMatch("*b", text));
    assertFalse(StringUtils.wildcardMatch("*c", text));
  }

  @Test
  public void utilSplitsListsAndTabs() {
    // Braces and the blanks around elements are dropped; a lone blank gives an empty list.
    assertEquals(Arrays.asList("a", "b", "c"), Util.stringToList("{a, b ,c}"));
    assertEquals("a,b,c", Util.replaceTabsByCommas("a\tb\tc"));
    assertTrue(Util.stringToList(" ").isEmpty());
    try {
      // P7 is expected to be rejected with a RuntimeException, not mapped to a pattern.
      Util.getPattern("P7");
      fail("classified P7");
    } catch (RuntimeException expected) {
    }
  }

  @Test
  public void listHandlerSavesAndReadsBack() throws Exception {
    List list = Arrays.asList("01001", "01000", "011");
    File f1 = new File(tmp.getRoot(), "df.pos1");
    File f2 = new File(tmp.getRoot(), "df.pos2");
    ListHandler.save(f1.getPath(), list);
    // Saved with or without the extra argument 1, the list must read back equal, leading zeros
    // included.
    ListHandler.save(f2.getPath(), list, 1);
    assertEquals(list, ListHandler.read(f1.getPath()));
    assertEquals(list, ListHandler.read(f2.getPath()));
  }

  @Test
  public void logManagerAppendsLines() throws Exception {
    File f = new File(tmp.getRoot(), "log.txt");
    new LogManager(f.getPath()).writeList(Arrays.asList("a", "b"));
    new LogManager(f.getPath()).writeText("t");
    // Each LogManager appends: writeList joins with a tab and ends the line, and the second
    // instance adds t after it instead of overwriting.
    assertEquals("a\tb\nt\n", text(f));
  }

  @Test
  public void logManagerFailsWhenFileCannotBeOpened() throws Exception {
    LogManager log = new LogManager(new File(tmp.getRoot(), "log.txt").getPath());
    log.writeText("a");
    // A folder that does not exist must make the next write throw IOException instead of losing
    // the entry.
    log.setFileName(new File(tmp.getRoot(), "missing/log.txt").getPath());
    try {
      log.writeText("b");
      fail("lost entry reported as written");
    } catch (IOException expected) {
    }
  }

  @Test
  public void textInputReaderSkipsComments() throws Exception {
    File f = tmp.newFile();
    // Lines starting with # are skipped whether or not a blank follows the #.
    Files.write(f.toPath(), "# c\nx\n#d\ny\n".getBytes());
    TextInputReader r = new TextInputReader(f.getPath());
    List lines = new ArrayList();
    for (Iterator it = r.iterator(); it.hasNext();) lines.add(it.next());
    r.close();
    assertEquals(Arrays.asList("x", "y"), lines);
  }

  @Test
  public void propertyManagerSetsSystemProperties() throws Exception {
    File f = tmp.newFile("p.properties");
    Files.write(f.toPath(), "dkfz.util.test.key = v1\n".getBytes());
    PropertyManager.loadProperties(f.getPath());
    assertEquals("v1", System.getProperty("dkfz.util.test.key"));
  }

  @Test
  public void selectionControllerFollowsSelectionAndModel() {
    DefaultListModel model = new DefaultListModel();
    model.addElement("a");
    model.addElement("b");
    model.addElement("c");
    // The first element is selected from the start; changing the selection fires one event whose
    // last index is the new row 2.
    SelectionController sc = new SelectionController(model);
    assertEquals("a", sc.getSelectedItem());
    List events = new ArrayList();
    sc.addListSelectionListener(events::add);
    sc.setSelectedItem("c");
    assertEquals(2, sc.getSelectedIndex());
    assertEquals(1, events.size());
    assertEquals(2, ((ListSelectionEvent) events.get(0)).getLastIndex());
    // Removing a row above the selection keeps c selected but moves it from index 2 to 1.
    model.removeElementAt(0);
    assertEquals("c", sc.getSelectedItem());
    assertEquals(1, sc.getSelectedIndex());
    // Removing the selected item moves the selection to b; inserting z above it then shifts b to
    // index 1.
    model.removeElement("c");
    assertEquals("b", sc.getSelectedItem());
    model.add(0, "z");
    assertEquals("b", sc.getSelectedItem());
    assertEquals(1, sc.getSelectedIndex());
  }

  @Test
  public void comboBoxFollowsSelectionController() {
    SelectionController sc = new SelectionController(new Object[] {"a", "b"});
    JComboBox box = new JComboBox(sc);
    List events = new ArrayList();
    box.addActionListener(events::add);
    // Changing only the model's selection must update the box and fire exactly one action event.
    sc.setSelectedItem("b");
    assertEquals(1, box.getSelectedIndex());
    assertEquals(1, events.size());
  }

  @Test
  public void imageSaverWritesPngOrJpegByExtension() throws Exception {
    BufferedImage bi = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
    bi.setRGB(1, 1, 0xff0000);
    File png = new File(tmp.getRoot(), "a.png");
    File jpg = new File(tmp.getRoot(), "a.jpg");
    assertTrue(ImageSaver.write(png.getPath(), bi));
    assertTrue(ImageSaver.write(jpg.getPath(), bi));
    byte[] p = Files.readAllBytes(png.toPath());
    byte[] j = Files.readAllBytes(jpg.toPath());
    // Bytes 1 to 3 of the PNG file must read as the text PNG.
    assertEquals("PNG", new String(p, 1, 3));
    // The second byte is taken as the high byte, so the file must begin with ff followed by d8.
    assertEquals(0xd8ff, ((j[1] & 0xff) << 8) | (j[0] & 0xff));
    // The PNG keeps the red pixel exactly; the lossy JPEG is only checked for its width.
    assertEquals(0xff0000, ImageIO.read(png).getRGB(1, 1) & 0xffffff);
    assertEquals(4, ImageIO.read(jpg).getWidth());
  }
}
