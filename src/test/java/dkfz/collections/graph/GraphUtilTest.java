/*
 * Tests GraphUtil.save and load with a vertex file (.ver) and an edge file (.edg) in a temporary
 * folder, checking that user objects come back as instances of the given classes. It also checks
 * that GraphCard and VertexView show a loaded graph. As the test files show, records are key =
 * value lines separated by a blank line. SpecialRecordID holds a vertex id, or the from, to pair
 * of ids for an edge.
 */
package dkfz.collections.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saves and loads graphs as .ver/.edg record files, and shows a loaded pair as the programs
 * GraphCard and VertexView do.
 */
public class GraphUtilTest {

  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The public class, public no-argument constructor and public field match the name = ... lines
   * of the vertex records; toString gives the name that find and the list assertions compare.
   */
  public static class City {
    public String name;
    public City() {}
    City(String name) { this.name = name; }
    public String toString() { return name; }
  }

  public static class Road {
    public int km;
    public Road() {}
    Road(int km) { this.km = km; }
  }

  /**
   * Matches a vertex by the string form of its object, so it works for City and plain String
   * objects; returns null if none matches.
   */
  static Vertex find(Graph g, String name) {
    for (Iterator i = g.getVertices().iterator(); i.hasNext();) {
      Vertex v = (Vertex)i.next();
      if (name.equals(String.valueOf(v.getObject()))) return v;
    }
    return null;
  }

  @Test public void saveThenLoadWithObjects() throws Exception {
    Graph g = new GraphImpl();
    GraphFactory f = g.getGraphFactory();
    Vertex hd = f.createVertex(new City("Heidelberg"));
    g.add(f.createEdge(hd, f.createVertex(new City("Mannheim")), new Road(20)));
    g.add(f.createEdge(hd, f.createVertex(new City("Karlsruhe")), new Road(90)));
    String base = folder.getRoot() + "/g";
    GraphUtil.save(g, base + ".ver", base + ".edg", null);
    Graph h = GraphUtil.load(new GraphImpl(), base + ".ver", base + ".edg", City.class, Road.class);
    assertEquals(3, h.getVertices().size());
    Map roads = new TreeMap();
    for (Iterator i = h.getFromEdges(find(h, "Heidelberg")).iterator(); i.hasNext();) {
      Edge e = (Edge)i.next();
      roads.put(e.getToVertex().toString(), Integer.valueOf(((Road)e.getObject()).km));
    }
    // The TreeMap orders by destination name, so the result does not depend on edge order.
    assertEquals("{Karlsruhe=90, Mannheim=20}", roads.toString());
  }

  @Test public void saveWithoutObjectsWritesIdsOnly() throws Exception {
    Graph g = new GraphImpl();
    GraphFactory f = g.getGraphFactory();
    // The vertices carry no objects, so only ids are written.
    Vertex a = f.createVertex();
    g.add(f.createEdge(a, f.createVertex()));
    g.add(f.createEdge(a, f.createVertex()));
    g.add(f.createVertex());
    String base = folder.getRoot() + "/ids";
    GraphUtil.save(g, base + ".ver", base + ".edg", null);
    Graph h = GraphUtil.load(new GraphImpl(), base + ".ver", base + ".edg", Object.class, Object.class);
    // The isolated fourth vertex survives the round trip, and both edges still start from the same
    // vertex.
    assertEquals(4, h.getVertices().size());
    assertEquals(2, h.getEdges().size());
    Edge e = (Edge)h.getEdges().iterator().next();
    assertEquals(2, h.getFromEdges(e.getFromVertex()).size());
  }

  @Test public void loadEdgesOnlySharesVerticesById() throws Exception {
    // There is no vertex file; the vertices come from the ids in the edge records, and the same id
    // gives the same vertex, so x joins the edges x, y and z, x.
    Files.write(new File(folder.getRoot(), "e.edg").toPath(), ("SpecialRecordID = x, y\nkm = 1\n\n"
      + "SpecialRecordID = y, z\nkm = 2\n\nSpecialRecordID = z, x\nkm = 3\n\n").getBytes());
    // Passing null for the vertex file and the vertex class loads edges only.
    Graph h = GraphUtil.load(new ListGraph(), null, folder.getRoot() + "/e.edg", null, Road.class);
    assertEquals(3, h.getVertices().size());
    assertEquals(2, h.getAdjacentEdges(find(h, "x")).size());
  }

  /**
   * Returns the entries of the GraphCard list in the tab with the given title, for example
   * "[Mannheim]".
   */
  static String tab(JTabbedPane tabs, String title) {
    JList list = ((GraphCard)tabs.getComponentAt(tabs.indexOfTab(title))).getList();
    List l = new ArrayList();
    for (int i = 0; i < list.getModel().getSize(); i++) l.add(list.getModel().getElementAt(i));
    return l.toString();
  }

  @Test public void vertexViewListsNeighboursOfLoadedPair() throws Exception {
    Files.write(new File(folder.getRoot(), "g.ver").toPath(), ("SpecialRecordID = 1\nname = Heidelberg\n\n"
      + "SpecialRecordID = 2\nname = Mannheim\n\nSpecialRecordID = 3\nname = Karlsruhe\n\n").getBytes());
    Files.write(new File(folder.getRoot(), "g.edg").toPath(), ("SpecialRecordID = 1, 2\nkm = 20\n\n"
      + "SpecialRecordID = 1, 3\nkm = 90\n\nSpecialRecordID = 3, 2\nkm = 70\n\n").getBytes());
    String base = folder.getRoot() + "/g";
    GraphImpl g = new GraphImpl();
    GraphUtil.load(g, base + ".ver", base + ".edg",
                   Class.forName(City.class.getName()), Class.forName(Road.class.getName()));
    VertexView vv = new VertexView();
    vv.setGraph(g);
    JSplitPane split = (JSplitPane)vv.getComponent(0);
    ((GraphCard)split.getLeftComponent()).getList().setSelectedValue(find(g, "Karlsruhe"), false);
    JTabbedPane tabs = (JTabbedPane)split.getRightComponent();
    assertEquals("[Mannheim]", tab(tabs, "From Vertices"));
    assertEquals("[Heidelberg]", tab(tabs, "To Vertices"));
  }

  @Test public void graphCardUsageNamesGraphCard() {
    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setErr(new PrintStream(out, true));
    try {
      // An unknown option should make GraphCard print a usage; any exception is ignored, because
      // only the text sent to System.err is checked.
      GraphCard.main(new String[] { "-unknown" });
    } catch (Exception e) {
    } finally {
      // Restores the real error stream whether or not main throws.
      System.setErr(err);
    }
    assertTrue(out.toString(), out.toString().contains("GraphCard"));
  }
}
