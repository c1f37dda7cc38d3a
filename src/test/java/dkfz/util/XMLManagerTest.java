/*
 * Writes objects to XML files with XMLManager.writeFile and reads them back with readFile through
 * a temporary file. The cases are maps, lists, arrays, escaped text, beans with list and map
 * properties, and beans inside list properties. Reading is also checked to refuse a class until
 * allowClass registers it. Non-ASCII text written by a child JVM whose default charset is
 * ISO-8859-1 must read back intact here.
 */
package dkfz.util;

import static org.junit.Assert.*;

import java.awt.Point;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLManagerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** A bean with simple properties, a list field and a map property. */
  public static class Item {
    public String name;
    public int count;
    public double[] at;
    public List tags = new ArrayList();
    /**
     * Private with a getter and setter, so props is reachable only as a bean property, unlike the
     * public fields.
     */
    private HashMap props = new HashMap();

    public HashMap getProps() {
      return props;
    }

    public void setProps(HashMap props) {
      this.props = props;
    }
  }

  /** A bean without recordrecursiondepth whose list holds beans. */
  public static class Team {
    public String title;
    public List places = new ArrayList();
  }

  public static class Address {
    public String city, zip;
  }

  /**
   * The writer and reader are separate XMLManager objects, so only the file and static class
   * registrations pass between them.
   */
  private Object roundTrip(Object o) throws Exception {
    String f = tmp.newFile().getPath();
    new XMLManager().writeFile(f, o);
    return new XMLManager().readFile(f);
  }

  @Test
  public void objectGraphIsWrittenAndReadBack() throws Exception {
    Item a = new Item();
    // Angle brackets, ampersand and quotes must survive the markup unchanged.
    a.name = "a <&> \"b\"";
    a.count = 3;
    a.at = new double[] {1.5, -2};
    Map graph = new HashMap();
    graph.put("first", a);
    graph.put("second", new Item());
    // The list mixes an Integer and a Boolean, which must come back as those types, not as text.
    graph.put("n", new ArrayList(Arrays.asList(Integer.valueOf(1), Boolean.TRUE)));

    Map back = (Map) roundTrip(graph);
    assertEquals(3, back.size());
    Item a2 = (Item) back.get("first");
    assertEquals(a.name, a2.name);
    assertEquals(3, a2.count);
    assertArrayEquals(a.at, a2.at, 0);
    // A bean with no name set comes back with a null name.
    assertNull(((Item) back.get("second")).name);
    assertEquals(Arrays.asList(Integer.valueOf(1), Boolean.TRUE), back.get("n"));
  }

  @Test
  public void listAndMapPropertiesOfABeanAreReadBackEqual() throws Exception {
    Item a = new Item();
    a.tags.add("x");
    a.tags.add("y");
    a.getProps().put("k", "v");
    Item back = (Item) roundTrip(a);
    assertEquals(a.tags, back.tags);
    assertEquals(a.getProps(), back.getProps());
  }

  @Test
  public void beansInAListPropertyAreReadBackEqual() throws Exception {
    Team t = new Team();
    t.title = "t";
    Address a = new Address();
    a.city = "Heidelberg";
    a.zip = "69120";
    t.places.add(a);
    Team back = (Team) roundTrip(t);
    assertEquals("t", back.title);
    assertEquals(1, back.places.size());
    assertEquals("Heidelberg", ((Address) back.places.get(0)).city);
    assertEquals("69120", ((Address) back.places.get(0)).zip);
  }

  @Test
  public void aListKeepsItsOrder() throws Exception {
    List l = new ArrayList(Arrays.asList("b", "a", "c"));
    assertEquals(l, roundTrip(l));
  }

  @Test
  public void onlyAllowedClassesAreRead() throws Exception {
    String f = tmp.newFile().getPath();
    new XMLManager().writeFile(f, new Point(3, 4));
    try {
      // Point has not been allowed, so reading must fail with IOException even though writing
      // worked.
      new XMLManager().readFile(f);
      fail("read a class that was not allowed");
    } catch (IOException e) {
    }
    // Registered through a static call, so Point stays allowed for later reads in this JVM.
    XMLManager.allowClass(Point.class);
    assertEquals(new Point(3, 4), new XMLManager().readFile(f));
  }

  /** Writes its second argument to the file named by the first. */
  public static class WriteText {
    public static void main(String[] args) throws Exception {
      new XMLManager().writeFile(args[0], args[1]);
    }
  }

  @Test
  public void nonAsciiTextIsReadBackWhateverTheDefaultCharset() throws Exception {
    String f = tmp.newFile().getPath();
    // Runs WriteText in a child JVM with ISO-8859-1 as its default charset, writing a word with
    // two non-ASCII characters; it must exit with 0 before this JVM reads the file under its own
    // default.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=ISO-8859-1",
        "-cp", System.getProperty("java.class.path"), WriteText.class.getName(), f, "Gr\u00fc\u00dfe").inheritIO().start();
    assertEquals(0, p.waitFor());
    assertEquals("Gr\u00fc\u00dfe", new XMLManager().readFile(f));
  }
}
