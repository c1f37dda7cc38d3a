/*
 * Drives the graph editor frame and its view through Swing, checking several things: saving,
 * loading, importing and exporting keep the graph; layouters, find, the tree controller, drag and
 * drop and printing place or show vertices as expected; and bad input is refused. Helpers build a
 * frame holding a fresh graph of a chosen class, look up vertices and their views by the object
 * each vertex carries, and add edges by name. Actions that open modal dialogs are started with
 * invokeLater, so the test thread can poll for the dialog with dialog(), reach into it with find
 * and answer it through invokeAndWait. An empty invokeAndWait afterwards waits until the work
 * queued before it on the event thread has run.
 */
package dkfz.collections.graph.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dkfz.collections.graph.Edge;
import dkfz.collections.graph.Graph;
import dkfz.collections.graph.GraphImpl;
import dkfz.collections.graph.TreeGraph;
import dkfz.collections.graph.Vertex;
import dkfz.collections.graph.action.FlipChildren;
import dkfz.collections.graph.action.HideSubtree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * P10, the graph editor BasicGraphFrame, and the layout and tree views of L9.
 */
public class GraphEditorTest {
  /**
   * A fresh folder for each test, holding the saved, imported and exported files; JUnit removes it
   * afterwards.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @After
  public void closeWindows() throws Exception {
    // Disposal runs on the event thread, so a modal dialog left open by one test is never returned
    // by dialog() in the next.
    SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) if (w.isDisplayable()) w.dispose(); });
  }

  /** A frame showing a new graph of the given class, with vertices named by the strings. */
  static BasicGraphFrame frame(BasicGraphFrame f, Class graphclass, String... names) {
    // The graph class must be set before realNewThing, which builds the view and its model from
    // it; newGraphOfAClassThatCannotBeCreatedFails expects an IllegalStateException when the class
    // has no instances. The 400 by 300 size is what relative positions map onto: 0.25 of the width
    // is 100 pixels.
    f.setGraphClass(graphclass);
    f.realNewThing(f.new FrameData());
    f.getView().setSize(400, 300);
    for (String n : names) f.getView().getModel().add(f.getView().getModel().getGraphFactory().createVertex(n));
    return f;
  }

  static Vertex vertex(ViewGraph v, String name) {
    // Linear search comparing each vertex's object by equals; with duplicate names the first match
    // wins, and null comes back when no vertex matches.
    for (Object o : v.getModel().getVertices()) if (name.equals(((Vertex) o).getObject())) return (Vertex) o;
    return null;
  }

  static ViewVertex view(ViewGraph v, String name) {
    return (ViewVertex) v.getView(vertex(v, name));
  }

  static void edge(ViewGraph v, String from, String to) {
    Graph g = v.getModel();
    // The edge runs from the vertex named first to the one named second, and the model's own
    // factory creates it.
    g.add(g.getGraphFactory().createEdge(vertex(v, from), vertex(v, to)));
  }

  /** Waits for a modal dialog opened on the event thread. */
  static JDialog dialog() throws Exception {
    // Polls every 100 ms for at most 100 rounds, about ten seconds, and returns the first showing
    // JDialog in the order Window.getWindows gives.
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
      Thread.sleep(100);
    }
    throw new AssertionError("no dialog");
  }

  static Component find(Container c, Class type) {
    // Depth-first in component order; returns the first component of the type, or null when the
    // subtree holds none.
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) return k;
      if (k instanceof Container && find((Container) k, type) != null) return find((Container) k, type);
    }
    return null;
  }

  @Test
  public void saveAsAndOpenKeepVerticesEdgesAndPositions() throws Exception {
    BasicGraphFrame f = frame(new BasicGraphFrame(), GraphImpl.class, "a", "b", "c", "d");
    ViewGraph v = f.getView();
    edge(v, "a", "b"); edge(v, "a", "c"); edge(v, "c", "d");
    // This fourth edge carries a FlowLayout with horizontal gap 7, so the loader can rebuild it
    // only when FlowLayout is listed as an edge object class.
    v.getModel().add(v.getModel().getGraphFactory().createEdge(vertex(v, "b"), vertex(v, "d"), new FlowLayout(FlowLayout.LEFT, 7, 8)));
    String[] names = { "a", "b", "c", "d" };
    // Each vertex gets its own position; for i = 3, vertex d gets x = 0.7 and y = 0.3, so vertices
    // swapped on load would fail the checks.
    for (int i = 0; i < 4; i++) { view(v, names[i]).setX(0.1 + 0.2 * i); view(v, names[i]).setY(0.9 - 0.2 * i); }
    BasicGraphFrame.FrameData d = f.new FrameData();
    d.setFile(new File(tmp.getRoot(), "g.ver.xml"));
    d.setObject(v);
    assertTrue(f.realSave(d));

    BasicGraphFrame g = new BasicGraphFrame();
    // as main does for -e, so edge objects of that class are read back
    g.setEdgeobjectclasses(new Class[] { FlowLayout.class });
    BasicGraphFrame.FrameData e = g.new FrameData();
    e.setFile(d.getFile());
    assertTrue(g.realLoad(e));
    ViewGraph w = g.getView();
    assertEquals(4, w.getModel().getVertices().size());
    for (int i = 0; i < 4; i++) {
      assertEquals(0.1 + 0.2 * i, view(w, names[i]).getX(), 1e-9);
      assertEquals(0.9 - 0.2 * i, view(w, names[i]).getY(), 1e-9);
    }
    Set edges = new HashSet();
    // Each edge becomes a key "from>to", followed by the gap when its object is a FlowLayout. The
    // b to d edge thus reads "b>d7", and a lost edge object would show as "b>d".
    for (Object o : w.getModel().getEdges()) edges.add(((Edge) o).getFromVertex().getObject() + ">" + ((Edge) o).getToVertex().getObject()
        + (((Edge) o).getObject() instanceof FlowLayout ? ((FlowLayout) ((Edge) o).getObject()).getHgap() : ""));
    assertEquals(new HashSet(java.util.Arrays.asList("a>b", "a>c", "c>d", "b>d7")), edges);
  }

  @Test
  public void importReadsOldFilesAndSaveDoesNotWriteOverThem() throws Exception {
    // The three old files share the base name g: the vertices v1 and v2, one edge from v1 to v2,
    // and a position of 0.25, 0.75 for v2 alone.
    File ver = new File(tmp.getRoot(), "g.ver");
    String old = "SpecialRecordID = v1\n\nSpecialRecordID = v2\n\n";
    java.nio.file.Files.write(ver.toPath(), old.getBytes());
    java.nio.file.Files.write(new File(tmp.getRoot(), "g.edg").toPath(), "SpecialRecordID = v1, v2\n\n".getBytes());
    java.nio.file.Files.write(new File(tmp.getRoot(), "g.vis").toPath(), "SpecialRecordID = v2\nx = 0.25\ny = 0.75\n\n".getBytes());
    BasicGraphFrame f = new BasicGraphFrame();
    // importFile opens a modal chooser, so it runs later on the event thread while this thread
    // waits for the dialog.
    SwingUtilities.invokeLater(f::importFile);
    JFileChooser fc = (JFileChooser) find(dialog(), JFileChooser.class);
    // the filters take names that end with the suffix, whatever their length
    assertTrue(fc.getFileFilter().accept(new File("g.VER")));
    assertFalse(fc.getFileFilter().accept(new File("abc")));
    assertTrue(f.getFileFilter().accept(new File("a.ver.xml")));
    assertFalse(f.getFileFilter().accept(new File("net.edg")));
    SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(ver); fc.approveSelection(); });
    // Lets the import queued on the event thread finish before the model is read.
    SwingUtilities.invokeAndWait(() -> { });
    Graph g = f.getView().getModel();
    assertEquals(2, g.getVertices().size());
    // The only edge runs from v1 to v2, so its to vertex is the one the vis file places.
    Edge e = (Edge) g.getEdges().iterator().next();
    assertEquals(0.25, ((ViewVertex) f.getView().getView(e.getToVertex())).getX(), 1e-9);
    assertEquals(0.75, ((ViewVertex) f.getView().getView(e.getToVertex())).getY(), 1e-9);
    // File > Save asks for a new name
    for (Component k : f.getFileMenu().getMenuComponents())
      if (k instanceof JMenuItem && "Save".equals(((JMenuItem) k).getText())) SwingUtilities.invokeLater(((JMenuItem) k)::doClick);
    JFileChooser save = (JFileChooser) find(dialog(), JFileChooser.class);
    SwingUtilities.invokeAndWait(save::cancelSelection);
    // The old ver file must keep every byte after the save chooser is cancelled.
    assertEquals(old, new String(java.nio.file.Files.readAllBytes(ver.toPath())));
  }

  /** Runs File > Export and picks the file in its chooser under the filter named by the suffix. */
  static BufferedImage export(BasicGraphFrame f, File file, String suffix) throws Exception {
    // export opens a modal chooser, so it runs later. The filter picked before approving decides
    // which format is written.
    SwingUtilities.invokeLater(f::export);
    JFileChooser fc = (JFileChooser) find(dialog(), JFileChooser.class);
    SwingUtilities.invokeAndWait(() -> {
      for (FileFilter ff : fc.getChoosableFileFilters()) if (ff.getDescription().contains(suffix)) fc.setFileFilter(ff);
      fc.setSelectedFile(file);
      fc.approveSelection();
    });
    SwingUtilities.invokeAndWait(() -> { });
    // The written file is decoded again; ImageIO.read gives null when no reader accepts it.
    return ImageIO.read(file);
  }

  @Test
  public void exportWritesPngAndJpeg() throws Exception {
    BasicGraphFrame f = frame(new BasicGraphFrame(), GraphImpl.class, "a", "b");
    edge(f.getView(), "a", "b");
    // The frame is 500 pixels wide, and each exported image must be 500 wide too.
    f.setSize(500, 400);
    for (String s : new String[] { "png", "jpg" }) {
      BufferedImage img = export(f, new File(tmp.getRoot(), "g." + s), s);
      assertNotNull(s, img);
      assertEquals(500, img.getWidth());
    }
    // closing the question whether to replace a file keeps the file
    File old = new File(tmp.getRoot(), "old.png");
    java.nio.file.Files.write(old.toPath(), "old".getBytes());
    // old.png already exists, so approving it raises the question whether to replace it; the image
    // that export returns is not used here.
    export(f, old, "png");
    JDialog q = dialog();
    // Sent as a window closing event, as the title bar's close button would send it, not through
    // any button of the question.
    SwingUtilities.invokeAndWait(() -> q.dispatchEvent(new WindowEvent(q, WindowEvent.WINDOW_CLOSING)));
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals("old", new String(java.nio.file.Files.readAllBytes(old.toPath())));
  }

  @Test
  public void treeLayouterPlacesSmallTreeThroughView() {
    ViewGraph v = frame(new BasicGraphFrame(), GraphImpl.class, "r", "a", "b").getView();
    edge(v, "r", "a"); edge(v, "r", "b");
    // Expected: the root on the upper quarter line and both children on the lower one. The
    // children lie symmetric about 0.5, so their x values add up to 1, with the root centred above
    // them.
    new TreeLayouter().layout(v);
    assertEquals(0.25, view(v, "r").getY(), 1e-9);
    assertEquals(0.75, view(v, "a").getY(), 1e-9);
    assertEquals(1.0, view(v, "a").getX() + view(v, "b").getX(), 1e-9);
    assertEquals(0.5, view(v, "r").getX(), 1e-9);
  }

  @Test
  public void relaxerLetsTheUserChooseTheCenterNode() throws Exception {
    ViewGraph v = frame(new BasicGraphFrame(), GraphImpl.class, "a", "b", "c").getView();
    edge(v, "a", "b"); edge(v, "b", "c");
    // b starts away from the centre, so the later check of 0.5 shows that choosing it moved it.
    view(v, "b").setX(0.1);
    // layout first shows a modal list of nodes, so it must run later on the event thread.
    SwingUtilities.invokeLater(() -> new Relaxer().layout(v));
    JDialog d = dialog();
    // The dialog must open at a usable size, not collapsed.
    assertTrue(d.getWidth() > 30 && d.getHeight() > 30);
    JList list = (JList) find(d, JList.class);
    SwingUtilities.invokeAndWait(() -> {
      for (int i = 0; i < list.getModel().getSize(); i++) if ("b".equals(list.getModel().getElementAt(i).toString())) list.setSelectedIndex(i);
      // closing the window chooses the selected node
      d.setVisible(false);
    });
    // Gives the layout time to place the chosen centre before the position is read.
    Thread.sleep(300);
    assertEquals(0.5, view(v, "b").getX(), 1e-9);
    assertEquals(0.5, view(v, "b").getY(), 1e-9);
    // a click on the view stops the relaxation
    SwingUtilities.invokeAndWait(() -> v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
  }

  @Test
  public void findScrollsToTheVertexAndSelectsIt() throws Exception {
    BasicGraphFrame f = frame(new BasicGraphFrame(), GraphImpl.class, "left", "right");
    SwingUtilities.invokeAndWait(() -> {
      f.setVisible(true);
      // 3000 pixels wide inside the frame's scroll pane, far wider than the part on screen.
      f.getView().setSize(3000, 200);
      f.scroll.validate();
      // left sits near pixel 150 of 3000. The paint that follows gives its shape the bounds that
      // the later containment check uses.
      view(f.getView(), "left").setX(0.05);
      view(f.getView(), "left").setY(0.5);
      f.getView().paintComponent(new BufferedImage(3000, 600, BufferedImage.TYPE_INT_RGB).createGraphics());
      // Scrolls to the right end, so left starts out of sight.
      f.getView().scrollRectToVisible(new Rectangle(2950, 0, 50, 50));
    });
    GraphController.GraphPopup p = (GraphController.GraphPopup) controller(f.getView()).getGraphMenu(f.getView());
    // The find action opens a modal dialog, so it is started later.
    SwingUtilities.invokeLater(() -> p.find.actionPerformed(null));
    JDialog d = dialog();
    SwingUtilities.invokeAndWait(() -> {
      ((JTextField) find(d, JTextField.class)).setText("LEFT");
      ((JButton) find(d, JButton.class)).doClick();
    });
    SwingUtilities.invokeAndWait(() -> { });
    Rectangle found = view(f.getView(), "left").getBounds();
    assertTrue(view(f.getView(), "left").isSelected());
    // The vertex's whole bounds must now lie inside the visible rectangle.
    assertTrue(f.getView().getVisibleRect().contains(found));
  }

  @Test
  public void treeControllerHidesSubtreeAndFlipsChildrenOnTheView() {
    // Subclass whose createController builds a TreeController from the frame's view and its object
    // class and name fields, so the view gets the tree menus.
    BasicGraphFrame f = new BasicGraphFrame() {
      protected Object createController() {
        return new TreeController(view, vertexobjectclasses, vertexobjectnames, edgeobjectclasses, edgeobjectnames);
      }
    };
    f.setVertexPainter(new TreePainter());
    f.setEdgePainter(new TreePainter());
    ViewGraph v = frame(f, TreeGraph.class, "r", "a", "b", "a1", "a2").getView();
    edge(v, "r", "a"); edge(v, "r", "b"); edge(v, "a", "a1"); edge(v, "a", "a2");
    new TreeLayouter().layout(v);
    // With the leaves a1, a2 and b, the layout puts b at 0.75.
    assertEquals(0.75, view(v, "b").getX(), 1e-9);
    TreeController c = (TreeController) controller(v);

    // The object menu of a holds a HideSubtree action, found by its type and fired without an
    // event.
    action(c.createObjectMenu(view(v, "a"), v), HideSubtree.class).actionPerformed(null);
    assertFalse(view(v, "a1").isVisible());
    // The edge from a to its first child must be hidden as well.
    assertFalse(v.getView(v.getModel().getFromEdges(vertex(v, "a")).iterator().next()).isVisible());
    // With a1 and a2 hidden, the visible leaves are a and b, at 1/3 and 2/3.
    assertEquals(2 / 3., view(v, "b").getX(), 1e-9);

    // Flipping the children of r swaps a and b.
    action(c.createObjectMenu(view(v, "r"), v), FlipChildren.class).actionPerformed(null);
    assertEquals(1 / 3., view(v, "b").getX(), 1e-9);
    assertEquals(2 / 3., view(v, "a").getX(), 1e-9);
    // the tree painter draws the visible part
    BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    v.paintComponent(img.createGraphics());
    // b at x 1/3 and y 0.75 of the 400 by 300 view gives the point (133, 225), which its painted
    // bounds must hold.
    assertTrue(view(v, "b").getBounds().contains(133, 225));
    // A hidden vertex has empty bounds after painting.
    assertTrue(view(v, "a1").getBounds().isEmpty());
  }

  static GraphController controller(ViewGraph v) {
    // The view's controller is found among its mouse listeners; null when none of them is a
    // GraphController.
    for (Object l : v.getMouseListeners()) if (l instanceof GraphController) return (GraphController) l;
    return null;
  }

  static javax.swing.Action action(javax.swing.JPopupMenu m, Class type) {
    // Returns the action of the first menu item whose action is an instance of the type, and fails
    // when none is.
    for (Component k : m.getComponents())
      if (k instanceof JMenuItem && type.isInstance(((JMenuItem) k).getAction())) return ((JMenuItem) k).getAction();
    throw new AssertionError("no " + type.getName());
  }

  @Test
  public void graphDnDMovesAVertexBetweenViews() {
    ViewGraph from = frame(new BasicGraphFrame(), GraphImpl.class, "a").getView();
    ViewGraph to = frame(new BasicGraphFrame(), GraphImpl.class).getView();
    Vertex a = vertex(from, "a");
    // A move dropped at (100, 150) on the empty 400 by 300 target view.
    DropTargetDropEvent drop = new DropTargetDropEvent(new DropTarget(to, null).getDropTargetContext(),
        new Point(100, 150), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE);
    // processData takes the dragged vertex's view, the drop and the source view, and must report
    // true.
    assertTrue(new GraphDnD().processData(from.getView(a), drop, from));
    // A move takes the vertex out of the source model.
    assertFalse(from.getModel().getVertices().contains(a));
    // 100 of 400 pixels gives 0.25, and 150 of 300 gives 0.5.
    assertEquals(0.25, ((ViewVertex) to.getView(a)).getX(), 1e-9);
    assertEquals(0.5, ((ViewVertex) to.getView(a)).getY(), 1e-9);
  }

  @Test
  public void visualPropertiesOfAnObjectOpenWhenTheGraphHasNoVertexPainter() throws Exception {
    // A bare view with no frame, so no vertex painter has been set on it.
    ViewGraph v = new ViewGraph();
    Graph g = new GraphImpl();
    g.add(g.getGraphFactory().createVertex("a"));
    v.setModel(g);
    VisualPropsController c = new VisualPropsController(v, new Class[] { Object.class }, new String[] { "v" }, new Class[] { Object.class }, new String[] { "e" });
    // The second item of the object menu opens the visual properties dialog.
    JMenuItem item = (JMenuItem) c.createObjectMenu(view(v, "a"), v).getComponent(1);
    SwingUtilities.invokeLater(item::doClick);
    assertNotNull(dialog());
    // Opening the dialog leaves the vertex with the view's default painter.
    assertTrue(view(v, "a").getPainter() instanceof ViewGraph.DefaultPainter);
  }

  @Test
  public void printPlacesTheImageInTheImageableAreaAndSkipsHiddenViews() {
    ViewGraph v = frame(new BasicGraphFrame(), GraphImpl.class, "a", "b").getView();
    view(v, "a").setX(0.1); view(v, "a").setY(0.1);
    view(v, "b").setX(0.5); view(v, "b").setY(0.5);
    // b is hidden, so only a should reach the page.
    view(v, "b").setVisible(false);
    // the default format has one-inch margins: the imageable area starts at 72, 72
    PageFormat format = new PageFormat();
    // One pixel per point of the page, filled white so that every drawn pixel stands out.
    BufferedImage img = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D g = img.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    assertEquals(java.awt.print.Printable.PAGE_EXISTS, v.print(g, format, 0));
    Rectangle drawn = null;
    // Grows a bounding box over all non-white pixels.
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
        if (img.getRGB(x, y) != Color.white.getRGB()) drawn = (drawn == null) ? new Rectangle(x, y, 1, 1) : drawn.union(new Rectangle(x, y, 1, 1));
    assertNotNull(drawn);
    // Nothing may be drawn above or left of the imageable area.
    assertTrue(drawn.toString(), drawn.x >= format.getImageableX() && drawn.y >= format.getImageableY());
    // only the visible vertex a, near the top left corner, is printed
    assertTrue(drawn.toString(), drawn.getMaxX() < 200 && drawn.getMaxY() < 200);
  }

  @Test
  public void setModelWithAMapStopsListeningToTheOldGraph() {
    ViewGraph v = new ViewGraph();
    Graph old = new GraphImpl();
    // The view first listens to old, set with INFO_ZERO, and then switches to a new graph given
    // with a map.
    v.setModel(old, ViewGraph.INFO_ZERO);
    v.setModel(new GraphImpl(), new HashMap());
    // A vertex added to old after the switch must get no view in v.
    Vertex x = old.getGraphFactory().createVertex("x");
    old.add(x);
    assertNull(v.getView(x));
  }

  @Test
  public void widthDialogReportsTextThatIsNoNumber() throws Exception {
    BasicGraphFrame f = frame(new BasicGraphFrame(), GraphImpl.class, "a");
    GraphController.GraphPopup p = (GraphController.GraphPopup) controller(f.getView()).getGraphMenu(f.getView());
    // graph_zoom_x opens a modal question for the new width, so it is clicked later.
    SwingUtilities.invokeLater(p.graph_zoom_x::doClick);
    JDialog ask = dialog();
    SwingUtilities.invokeAndWait(() -> {
      ((JTextField) find(ask, JTextField.class)).setText("abc");
      ((JButton) find(ask, JButton.class)).doClick();
    });
    // A second dialog, the error message, must appear in place of the question.
    JDialog message = dialog();
    assertTrue(message != ask);
    // The width stays at the 400 that frame() set.
    assertEquals(400, f.getView().getWidth());
  }

  @Test
  public void newGraphOfAClassThatCannotBeCreatedFails() {
    BasicGraphFrame f = new BasicGraphFrame();
    // an interface has no instances
    f.setGraphClass(Graph.class);
    try {
      f.realNewThing(f.new FrameData());
      fail("no failure");
    } catch (IllegalStateException expected) {
    }
    // The failed attempt leaves no view behind.
    assertNull(f.getView());
  }
}
