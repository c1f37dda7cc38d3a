/*
 * Checks two things: ArgsParser, which reads command line options with their defaults, and the
 * panels TextPanel, FlagPanel and FilePanel. Each panel shows one option's value from a map, takes
 * a new value with setValue and writes what it shows into another map with getValueIntoMap.
 * parser() registers a string, a file and two flags, each with a default or help text, under a
 * program name used in the usage text. The maps given to the panels are keyed by option name and
 * hold its value, its comment and a type code.
 */
package dkfz.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;

import org.junit.Test;

public class ArgsParserTest {

  private ArgsParser parser() {
    // Each call builds a fresh parser, so values parsed in one case do not carry over into
    // another.
    ArgsParser ap = new ArgsParser("Prog");
    ap.addString("java.lang.Object", "-v", "class for vertex objects");
    ap.addFile("in.txt", "-f", "file to load");
    ap.addFlag("-id", "file contains ids");
    ap.addFlag("-x", "other flag");
    return ap;
  }

  @Test
  public void parseKeepsDefaultsAndTakesGivenValuesAndFlags() {
    ArgsParser ap = parser();
    ap.parse(new String[0]);
    assertEquals("java.lang.Object", ap.getString("-v"));
    assertEquals("in.txt", ap.getFile("-f"));
    assertFalse(ap.getFlag("-id"));
    // Options come in any order; -x is not given and must stay false.
    ap.parse(new String[] {"-id", "-v", "java.awt.Point", "-f", "a.ver"});
    assertEquals("java.awt.Point", ap.getString("-v"));
    assertEquals("a.ver", ap.getFile("-f"));
    assertTrue(ap.getFlag("-id"));
    assertFalse(ap.getFlag("-x"));
  }

  @Test
  public void parseFailsWithUsageOnUnknownOptionOrMissingValue() {
    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Usage text goes to System.err. It is captured here and restored in the finally block, even
    // when an assertion fails.
    System.setErr(new PrintStream(out, true));
    try {
      // An unknown option, -v with no value after it, and a word without a leading dash; each must
      // throw IllegalArgumentException.
      String[][] bad = {{"-q"}, {"-id", "-v"}, {"v", "x"}};
      for (int i = 0; i < bad.length; i++) {
        ArgsParser ap = parser();
        try {
          ap.parse(bad[i]);
          fail("accepted " + Arrays.asList(bad[i]));
        } catch (IllegalArgumentException expected) {
        }
        // Even when -id came before the error, no flag may be set.
        assertFalse(ap.getFlag("-id"));
      }
    } finally {
      System.setErr(err);
    }
    String usage = out.toString();
    assertTrue(usage, usage.contains("Prog"));
    // The usage lists each option with its help text and its default.
    assertTrue(usage, usage.contains("-v") && usage.contains("class for vertex objects")
               && usage.contains("java.lang.Object"));
    assertTrue(usage, usage.contains("-id") && usage.contains("file contains ids"));
  }

  @Test
  public void textPanelShowsSetsAndReadsEachType() throws ValidationException {
    // Three maps keyed by option name; the type codes are given as the panels take them.
    Map values = new HashMap(), comments = new HashMap(), types = new HashMap();
    Object[][] opts = {{"-s", "abc", Integer.valueOf(0)}, {"-i", Integer.valueOf(3), Integer.valueOf(1)},
                       {"-d", Double.valueOf(1.5), Integer.valueOf(2)},
                       {"-c", Arrays.asList(new String[] {"a", "b"}), Integer.valueOf(4)}};
    TextPanel[] panels = new TextPanel[opts.length];
    for (int i = 0; i < opts.length; i++) {
      values.put(opts[i][0], opts[i][1]);
      comments.put(opts[i][0], "comment");
      types.put(opts[i][0], opts[i][2]);
    }
    // a collection is read back in the order of the target map's collection, selection first
    Map read = new HashMap();
    read.put("-c", values.get("-c"));
    for (int i = 0; i < opts.length; i++) {
      // Each panel reads its own key from the shared maps and writes it into read.
      panels[i] = new TextPanel((String) opts[i][0], values, comments, types);
      panels[i].getValueIntoMap(read);
    }
    assertEquals(values, read);
    Map other = new HashMap();
    other.put("-s", "xyz");
    other.put("-i", Integer.valueOf(7));
    other.put("-d", Double.valueOf(-2.0));
    other.put("-c", Arrays.asList(new String[] {"b", "c"}));
    read.put("-c", other.get("-c"));
    for (int i = 0; i < opts.length; i++) {
      // setValue takes the new value from the map it is given.
      panels[i].setValue(other);
      panels[i].getValueIntoMap(read);
    }
    assertEquals(other, read);
  }

  @Test
  public void textPanelRejectsBadInteger() {
    Map values = new HashMap(), comments = new HashMap(), types = new HashMap();
    values.put("-i", Integer.valueOf(3));
    comments.put("-i", "count");
    types.put("-i", Integer.valueOf(1));
    TextPanel panel = new TextPanel("-i", values, comments, types);
    ((JTextField) panel.getComponent(1)).setText("3x");
    try {
      panel.getValueIntoMap(new HashMap());
      fail("accepted 3x");
    } catch (ValidationException expected) {
    }
  }

  @Test
  public void textPanelRejectsMissingCollection() {
    Map values = new HashMap(), comments = new HashMap(), types = new HashMap();
    values.put("-c", Arrays.asList(new String[] {"a", "b"}));
    comments.put("-c", "choice");
    types.put("-c", Integer.valueOf(4));
    try {
      // Reading into an empty map with no "-c" entry must throw and not drop the value.
      new TextPanel("-c", values, comments, types).getValueIntoMap(new HashMap());
      fail("value dropped without an error");
    } catch (ValidationException expected) {
    }
  }

  @Test
  public void flagAndFilePanelsShowSetAndReadValues() {
    Map values = new HashMap(), comments = new HashMap(), types = new HashMap();
    values.put("-id", Boolean.TRUE);
    values.put("-f", "in.txt");
    comments.put("-id", "ids");
    comments.put("-f", "file");
    types.put("-id", Integer.valueOf(3));
    types.put("-f", Integer.valueOf(5));
    FlagPanel flag = new FlagPanel("-id", values, comments, types);
    // The FilePanel is built with null as its last argument.
    FilePanel file = new FilePanel("-f", values, comments, types, null);
    Map read = new HashMap();
    flag.getValueIntoMap(read);
    file.getValueIntoMap(read);
    assertEquals(values, read);
    Map other = new HashMap();
    other.put("-id", Boolean.FALSE);
    other.put("-f", "out.txt");
    // Both panels take new values and must write exactly those back.
    flag.setValue(other);
    file.setValue(other);
    flag.getValueIntoMap(read);
    file.getValueIntoMap(read);
    assertEquals(other, read);
  }
}
