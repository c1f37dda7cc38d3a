/*
 * Runs the view's layouters and painters on graphs of one or a few vertices built by view(), each
 * with a 200 by 200 view. It then checks positions, pixels and the geometry of a drawn line.
 * Vertices are looked up through GraphEditorTest's helpers, and windows left open are disposed
 * after each test.
 */
package dkfz.collections.graph.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dkfz.collections.graph.Graph;
import dkfz.collections.graph.GraphImpl;
import dkfz.collections.graph.Vertex;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * L9: layouters and painters of the graph view, run on small graphs.
 */
public class LayoutPaintTest {

  @After
  public void closeWindows() throws Exception {
    SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) if (w.isDisplayable()) w.dispose(); });
  }

  /** A view of a new graph with the named vertices and the edges given as pairs of indices. */
  static ViewGraph view(String[] names, int... edges) {
    Graph g = new GraphImpl();
    Vertex[] v = new Vertex[names.length];
    for (int i = 0; i < names.length; i++) g.add(v[i] = g.getGraphFactory().createVertex(names[i]));
    // Edges come as pairs of indices, so {0, 1, 0, 2} makes edges 0 to 1 and 0 to 2; an odd count
    // reads past the end of the array.
    for (int i = 0; i < edges.length; i += 2) g.add(g.getGraphFactory().createEdge(v[edges[i]], v[edges[i + 1]]));
    ViewGraph vg = new ViewGraph();
    vg.setModel(g);
    vg.setSize(200, 200);
    return vg;
  }

  @Test
  public void randomNetLayouterPlacesASingleVertexInsideTheArea() {
    ViewGraph vg = view(new String[] { "a" });
    new RandomNetLayouter().layout(vg);
    ViewVertex a = GraphEditorTest.view(vg, "a");
    // Positions are relative to the view, from 0 to 1 inclusive.
    assertTrue(a.getX() >= 0 && a.getX() <= 1);
    assertTrue(a.getY() >= 0 && a.getY() <= 1);
  }

  @Test
  public void treeLayouterGivesTheSamePlacesOnASecondRun() {
    ViewGraph vg = view(new String[] { "r", "a", "b" }, 0, 1, 0, 2);
    TreeLayouter l = new TreeLayouter();
    l.layout(vg);
    // A second run on vertices that are already placed must give the same places.
    l.layout(vg);
    assertEquals(0.25, GraphEditorTest.view(vg, "r").getY(), 1e-9);
    assertEquals(0.75, GraphEditorTest.view(vg, "a").getY(), 1e-9);
    assertEquals(0.5, GraphEditorTest.view(vg, "r").getX(), 1e-9);
    assertEquals(1.0, GraphEditorTest.view(vg, "a").getX() + GraphEditorTest.view(vg, "b").getX(), 1e-9);
  }

  @Test
  public void treePainterDrawsTheLabelInItsColorWithBoundsAtTheAngle() {
    ViewGraph vg = view(new String[] { "a long label" });
    ViewVertex a = GraphEditorTest.view(vg, "a long label");
    a.setX(0.5);
    a.setY(0.5);
    TreePainter p = new TreePainter();
    // Every object is coloured red, so any red pixel comes from the painter.
    p.setColorator(o -> Color.red);
    p.setRotationAngle(0);
    BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.black);
    p.paint(g, (DelegateShape) a);
    boolean red = false;
    // Scans every pixel for red.
    for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) red |= img.getRGB(x, y) == Color.red.getRGB();
    assertTrue(red);
    // the label lies flat, so its bounds are wider than high
    assertTrue(a.getBounds2D().getWidth() > a.getBounds2D().getHeight());
  }

  @Test
  public void textPainterStartsTheBlockAtTheTopY() {
    BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.white);
    TextPainter t = new TextPainter(g.getFontMetrics());
    t.add("Xg");
    // The text is white on the image's black background, asked for at y 40.
    t.paint(g, 50, 40);
    int top = 100;
    for (int x = 0; x < 100; x++) for (int y = 0; y < 100; y++) if (img.getRGB(x, y) != Color.black.getRGB()) top = Math.min(top, y);
    // The topmost lit pixel must fall within the block starting at 40, so y marks the top of the
    // block and not a baseline.
    assertTrue("top " + top, top >= 40 && top < 40 + t.getHeight());
  }

  @Test
  public void edgeLineStartsOnTheBorderOfAWideFromNode() {
    ViewGraph vg = view(new String[] { "wide", "tall" }, 0, 1);
    ViewVertex from = GraphEditorTest.view(vg, "wide"), to = GraphEditorTest.view(vg, "tall");
    from.setX(0.25);
    from.setY(0.25);
    // Centred at (100, 100), 100 wide and 10 high, so its bottom side lies at y 105.
    from.setShape(new Rectangle(50, 95, 100, 10));
    to.setX(0.75);
    to.setY(0.5);
    // Centred at (300, 200), with its left side at x 295.
    to.setShape(new Rectangle(295, 150, 10, 100));
    ViewEdge e = (ViewEdge) vg.getView(vg.getModel().getEdges().iterator().next());
    Graphics2D g = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).createGraphics();
    // A line between the two centres drops 1 for every 2 across. It crosses y 105 at x 110 and x
    // 295 at y 197.5.
    Line2D l = (Line2D) EdgePaintUtil.drawLine(g, e, null, null, null, new Rectangle(0, 0, 400, 400));
    // the line leaves the wide node through its bottom side and enters the tall one through its left
    assertEquals(105, l.getY1(), 1e-9);
    assertEquals(110, l.getX1(), 1e-9);
    assertEquals(295, l.getX2(), 1e-9);
  }

  @Test
  public void relaxerDisposesItsDialogAndStopsOnAClick() throws Exception {
    ViewGraph vg = view(new String[] { "a", "b" }, 0, 1);
    Relaxer r = new Relaxer();
    SwingUtilities.invokeLater(() -> r.layout(vg));
    JDialog shown = GraphEditorTest.dialog();
    // Hiding the dialog, as a user's choice would, must make the relaxer dispose of it.
    SwingUtilities.invokeAndWait(() -> shown.setVisible(false));
    SwingUtilities.invokeAndWait(() -> { });
    assertFalse(shown.isDisplayable());
    // relaxer holds the worker thread once the dialog has closed.
    Thread worker = r.relaxer;
    SwingUtilities.invokeAndWait(() -> vg.dispatchEvent(new MouseEvent(vg, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
    // After the click the worker must end within two seconds.
    worker.join(2000);
    assertFalse(worker.isAlive());
  }
}
