package dkfz.collections.graph.view;

import dkfz.collections.graph.Edge;
import dkfz.collections.graph.Graph;
import dkfz.collections.graph.GraphEvent;
import dkfz.collections.graph.GraphListener;
import dkfz.collections.graph.Vertex;
import dkfz.util.PageSetupDialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This class represents a JPanel painting a Graph. <br>The default implementation paints the vertices as rectangles with the toString() String,
 * and the edges as lines.
 * 
 * @see Graph
 */
public class ViewGraph extends JPanel implements GraphListener, Printable, Scrollable, Autoscroll {
    public static final int INFO_ZERO = 0;
    public static final int INFO_RANDOM = 1;

    /**
     * The graph that is shown. This may be {@code null}, as the ViewGraph may also paint arbitrary external Shapes which do not represent a real
     * Graph.
     */
    private Graph graph;

    /**
     * The number of pages this image will be split. Both variables are initially 0, and set to a meaningful value by {@link #print(Graphics,PageFormat,int)}
     * that is first called with the number 0. They are reset to 0 when a page index beyond the last page is requested.
     */
    protected int npagesx, npagesy;

    /**
     * If no painter is set, this Painter paints vertices and edges.
     */
    private Painter defaultpainter;

    /**
     * This Painter paints the edges. If edgepainter is null, another Painter is used instead.
     */
    private Painter edgepainter;

    /**
     * This Painter paints the vertices. If vertexpainter is null, another Painter is used instead.
     */
    private Painter vertexpainter;

    /**
     * If a vertex is created, we create a new View for this vertex. We place it into the Graph at the point eventx, eventy, after
     * that, we reset eventx, eventy to 0, 0.
     */
    private double eventx, eventy;

    /** Map to get from Graph Objects to DelegateShapes. */
    private Map map; // Vertex -> ViewVertex, Edge -> ViewEdge

    /** Size of the graph. */
    Dimension dim;

    /** Are tooltips shown? */
    private boolean tooltip;

    /**
     * Paints the Graph and Shapes.
     */
    @Override
    public void paintComponent(Graphics g1) {
        super.paintComponent(g1);
        if (!(g1 instanceof Graphics2D)) {
            System.err.println(new StringBuffer().append("Cannot paint correctly because Graphics  object is not Graphics2D:\n").append(g1).toString());
            return;
        }
        Graphics2D g = (Graphics2D) g1;
        // paint edges first, so that the vertices will show above the edges.
        Iterator iter = this.map.values().iterator();
        Object obj = null;
        while (iter.hasNext()) {
            // If the map changes while edges are drawn, painting of the remaining edges stops
            // instead of throwing out of paintComponent. The vertex pass below still runs.
            try {
                obj = iter.next();
            } catch (ConcurrentModificationException cme) {
                System.err.println("ConcurrentModificationException in Graph,stopping painting of edges.");
                break;
            }
            DelegateShape d = (DelegateShape) obj;
            // Edges come first so that vertices drawn afterwards cover the line ends. A shape's
            // own painter wins over edgepainter, which in turn wins over defaultpainter.
            if (!d.isVisible() || d instanceof ViewVertex) {
                continue;
            }
            if (d.getPainter() != null)
                d.getPainter().paint(g, d);
            else if (this.getEdgePainter() == null)
                this.defaultpainter.paint(g, d);
            else
                this.getEdgePainter().paint(g, d);
        }

        // now paint the vertices.
        Object ar[] = this.map.values().toArray();
        // Vertices are drawn from an array copy of the map's values, so a change to the map during
        // this pass cannot break the loop.
        for (int i = 0; i < ar.length; i++) {
            DelegateShape d = (DelegateShape) ar[i];
            if (d.isVisible() && !(d instanceof ViewEdge)) {
                if (d.getPainter() != null)
                    d.getPainter().paint(g, d);
                else if (this.getVertexPainter() == null)
                    this.defaultpainter.paint(g, d);
                else
                    this.getVertexPainter().paint(g, d);
            }
        }
    }

    /**
     * Prints the image. This method is unfinished, that is, if the image requires more pages, you'll have to step through them by yourself. <br>
     * Call the method with page=0 first. When the method has reached the end, it will set npagesx and npagesy to 0 again, so that pageIndex=0 will again split the
     * image into pages.
     * 
     * @param g
     *            the Graphics object to print to.
     * @param format
     *            the PageFormat containing all further informations.
     * @param pageIndex
     *            index of the current page.
     * @return 0 if the page was printed, and 1 if no such page exists.
     * @see Printable
     * @see java.awt.Graphics
     * @see java.awt.print.PageFormat
     * @see java.awt.print.Book
     * @see java.awt.print.PrinterJob
     */
    @Override
    public int print(Graphics g, PageFormat format, int pageIndex) {
        // The page count is only taken from the format while npagesx is 0, so it stays fixed for a
        // whole job. A plain PageFormat always gives a single page.
        if (this.npagesx == 0) {
            if (format instanceof PageSetupDialog.LargePageFormat) {
                this.npagesx = ((PageSetupDialog.LargePageFormat) format).getNumPages(0);
                this.npagesy = ((PageSetupDialog.LargePageFormat) format).getNumPages(1);
            } else {
                this.npagesx = 1;
                this.npagesy = 1;
            }
        }
        if (pageIndex >= this.npagesx * this.npagesy) {
            // Resetting on the first missing page lets the next job recompute the page count from
            // its own format.
            this.npagesx = 0;
            this.npagesy = 0;
            return Printable.NO_SUCH_PAGE;
        }
        // realwidth,realheight is the dimension of the current size of the image.
        double realwidth = this.getWidth();
        double realheight = this.getHeight();
        System.out.println(new StringBuffer().append("Image size: ").append(realwidth).append(", ").append(realheight).toString());
        // page margin: 10 mm in points
        double margin = 28.346456692913385;
        // pagew is the current dimension of a page.
        double pagew = format.getImageableWidth() - 2 * margin;
        // pageh is the current dimension of a page.
        double pageh = format.getImageableHeight() - 2 * margin;
        System.out.println(new StringBuffer().append("Imageable Page size (pagew, pageh): ").append(pagew).append(", ").append(pageh).toString());
        System.out.println(new StringBuffer().append("Imageable X, Y: ").append(format.getImageableX()).append(", ").append(format.getImageableY()).toString());
        System.out.println(new StringBuffer().append("real page size: ").append(format.getWidth()).append(", ").append(format.getHeight()).toString());
        // availw,availh is the overall available dimension for placing the image on all pages.
        int availw = (int) (pagew * this.npagesx);
        // availw, availh are the space of all pages together, cut to whole points. Two pages of
        // pagew 500 give availw 1000; a panel 800 wide then gives rx = 1000 / 800 = 1.25.
        int availh = (int) (pageh * this.npagesy);
        System.out.println(new StringBuffer().append("Available space is : ").append(availw).append(", ").append(availh).toString());
        // we have all information to calculate rx,ry , that is, the ratio between real and available.
        double rx = availw / realwidth;
        double ry = availh / realheight;
        // keep the scale factor by assigning ry=rx ?
        if (format instanceof PageSetupDialog.LargePageFormat && ((PageSetupDialog.LargePageFormat) format).isKeepScale()) {
            // Keeping the scale uses the smaller factor for both axes, so the image keeps its
            // aspect ratio and still fits the pages in both directions.
            if (rx > ry)
                rx = ry;
            else
                ry = rx;
        }
        AffineTransform at1 = new AffineTransform();
        at1.setToScale(rx, ry);
        Graphics2D g2 = (Graphics2D) g;
        // The image is placed relative to the imageable area, not to the paper corner.
        g2.translate(format.getImageableX(), format.getImageableY());
        // After preConcatenate the printer's own transform is applied last, so panel coordinates
        // are first scaled by rx, ry and then mapped onto the page. The scale(0.95, 0.95) added
        // next is applied before both and shrinks the image by 5 percent.
        at1.preConcatenate(g2.getTransform());
        at1.scale(0.95, 0.95);
        g2.setTransform(at1);

        // pagex,pagey: which part of the image should be shown on this page ?
        double pagex = pageIndex % this.npagesx * pagew - margin;
        // pagex is the left edge of this page's section, in page units: column pageIndex % npagesx
        // times pagew, less the margin so the image starts 10 mm in from the imageable area.
        // Dividing by rx turns it into panel units, matching the scaled Graphics.
        pagex /= rx; // scale pagex (same x-scale as the g)
        // Pages are numbered row by row. With npagesx 2, pageIndex 3 is column 3 % 2 = 1 and row 3
        // / 2 = 1.
        double pagey = pageIndex / this.npagesx * pageh - margin;
        pagey /= ry; // scale pagey (same y-scale as the g)

        // The negative origin shifts this page's section of the image to the page origin. The
        // painters place shapes relative to this rectangle, not to the panel.
        Rectangle printrect = new Rectangle((int) -pagex, (int) -pagey, (int) realwidth, (int) realheight);

        boolean buffered = this.isDoubleBuffered();
        // Double buffering is off while the shapes are printed and is restored afterwards to its
        // previous state.
        this.setDoubleBuffered(false);

        for (DelegateShape d: (Collection<DelegateShape>) this.map.values()) {
            if (!d.isVisible() || d instanceof ViewVertex)
                continue;
            if (d.getPainter() != null)
                d.getPainter().print(g2, d, printrect);
            else if (this.getEdgePainter() == null)
                this.defaultpainter.print(g2, d, printrect);
            else
                this.getEdgePainter().print(g2, d, printrect);
        }

        for (DelegateShape d: (Collection<DelegateShape>) this.map.values()) {
            if (!d.isVisible() || d instanceof ViewEdge)
                continue;
            if (d.getPainter() != null)
                d.getPainter().print(g2, d, printrect);
            else if (this.getVertexPainter() == null)
                this.defaultpainter.print(g2, d, printrect);
            else
                this.getVertexPainter().print(g2, d, printrect);
        }
        this.setDoubleBuffered(buffered);

        return Printable.PAGE_EXISTS;
    }

    /**
     * Returns the text of the top DelegateShape at the point to set a tooltip.
     */
    @Override
    public String getToolTipText(MouseEvent evt) {
        if (!this.tooltip)
            return null;
        return getToolTip(evt.getX(), evt.getY());
    }

    /**
     * When the point lies within this component, the tooltip is set.
     */
    @Override
    public boolean contains(int x, int y) {
        if (!super.contains(x, y))
            return false;
        // The tooltip text is updated as a side effect of every hit test inside the panel.
        if (this.tooltip)
            this.setToolTipText(getToolTip(x, y));
        return true;
    }

    /**
     * Returns the toString() text of the top DelegateShape at the point x,y within this component.
     */
    private final String getToolTip(int x, int y) {
        if (!this.tooltip)
            return null;
        DelegateShape d = this.getViewAt(x, y);
        if (d == null || !d.isVisible())
            return null;
        // Only the object's toString() is shown; shapes without an object give no tooltip.
        if ((d instanceof ViewVertex) && ((ViewVertex) d).getVertex().getObject() != null)
            return ((ViewVertex) d).getVertex().getObject().toString();
        else if ((d instanceof ViewEdge) && ((ViewEdge) d).getEdge().getObject() != null)
            return ((ViewEdge) d).getEdge().getObject().toString();
        else
            return null;
    }

    /** Sets the flag, wheter tooltips are shown. */
    public void setShowToolTip(boolean tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isShowToolTip() {
        return this.tooltip;
    }

    /** Implementation of the GraphListener interface. */
    @Override
    public void graphChanged(GraphEvent evt) {
        switch (evt.getID()) {
        case GraphEvent.VERTEX_ADDED: { // vertex created
            Vertex v = evt.getVertex();
            ViewVertex vv = new ViewVertex(this, v);
            // eventx, eventy are in pixels and are stored relative to the panel size. A click at
            // 100, 50 in a 200 x 200 panel gives 0.5, 0.25.
            vv.setX(this.eventx / this.getWidth());
            vv.setY(this.eventy / this.getHeight());
            this.map.put(v, vv);
            this.repaint();
            break;
        }
        case GraphEvent.VERTEX_REMOVED: { // vertex deleted
            this.map.remove(evt.getVertex());
            this.repaint();
            break;
        }
        case GraphEvent.EDGE_ADDED: { // edge created
            Edge e = evt.getEdge();
            ViewEdge ve = new ViewEdge(this, e);
            this.map.put(e, ve);
            Logger.global.fine("added new edge + view to map.");
            this.repaint();
            break;
        }
        case GraphEvent.EDGE_REMOVED: { // edge deleted
            this.map.remove(evt.getEdge());
            this.repaint();
            break;
        }
        case GraphEvent.MULTI_ADD: { // several objects created
            // Views created in bulk use the same constructor as the INFO_ZERO mode and ignore
            // eventx, eventy.
            for (Object obj: evt.getObjects()) {
                if (obj instanceof Edge) {
                    Edge e = (Edge) obj;
                    ViewEdge ve = new ViewEdge(this, e);
                    this.map.put(e, ve);
                } else if (obj instanceof Vertex) {
                    Vertex v = (Vertex) obj;
                    ViewVertex vv = new ViewVertex(this, v);
                    this.map.put(v, vv);
                }
            }
            this.repaint();
            break;
        }
        case GraphEvent.MULTI_REMOVE: { // several objects deleted
            Iterator iter = evt.getObjects().iterator();
            while (iter.hasNext()) {
                this.map.remove(iter.next());
            }
            this.repaint();
            break;
        }

        }
        // The event coordinates are cleared after every event, including ids not handled above. A
        // later vertex event that was not given coordinates therefore uses 0, 0.
        this.setEventCoordinates(0, 0);
    }

    /**
     * Sets the coordinates of the GraphEvents occured. They could be zero by default, that is, ignored.
     */
    public void setEventCoordinates(double x, double y) {
        this.eventx = x;
        this.eventy = y;
    }

    /**
     * Sets the width of this ViewGraph. (Height stays the same.) This method should be called if you use a scaled panel, and new vertices are
     * placed within this ViewGraph.
     */
    public void setWidth(double w) {
        // Only the preferred size changes; the component's current bounds stay the same. The width
        // is cut to an int.
        int h = this.getHeight();
        this.dim = new Dimension((int) w, h);
    }

    /**
     * Sets the height of this ViewGraph. (Width stays the same.) This method should be called if you use a scaled panel, and new vertices are
     * placed within this ViewGraph.
     */
    public void setHeight(double h) {
        int w = this.getWidth();
        this.dim = new Dimension(w, (int) h);
    }

    /**
     * Sets the size of this ViewGraph.
     * 
     * @param width
     *            the new width.
     * @param height
     *            the new height.
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // The preferred size follows every explicit size change, so scroll panes see the new size.
        this.dim = new Dimension(width, height);
    }

    @Override
    public Dimension getPreferredSize() {
        return this.dim;
    }

    /**
     * Returns the DelegateShape that lies upper at Point x,y. Vertices are prefered.
     * 
     * @return a DelegateShape if a Shape intersects with this point, or null.
     */
    public DelegateShape getViewAt(int x, int y) {
        Iterator iter = this.map.values().iterator();
        DelegateShape d = null;
        while (iter.hasNext()) {
            d = (DelegateShape) iter.next();
            // Vertices are searched before edges, so a point on both hits the vertex. Among
            // several matching vertices, the first in the map's iteration order is returned.
            if (!(d instanceof ViewEdge) && d.contains(x, y))
                return d;
        }
        iter = this.map.values().iterator();
        while (iter.hasNext()) {
            d = (DelegateShape) iter.next();
            if (!(d instanceof ViewVertex) && d.contains(x, y))
                return d;
        }
        return null;
    }

    /**
     * Returns the DelegateShape that represents the given Vertex or Edge.
     * 
     * @return the DelegateShape of obj, or null if there is none.
     * @throws ClassCastException if obj is neither a Vertex nor an Edge.
     */
    public DelegateShape getView(Object obj) {
        if ((obj instanceof Vertex) || (obj instanceof Edge)) {
            return (DelegateShape) this.map.get(obj);
        }
        // A null obj is neither Vertex nor Edge and ends here; obj.getClass() then throws
        // NullPointerException instead of ClassCastException.
        throw new ClassCastException(new StringBuffer().append("Object is neither Vertex nor Edge, but instanceof ").append(obj.getClass().getName()).toString());
    }

    public void setModel(Graph model) {
        this.setModel(model, INFO_RANDOM);
    }

    /**
     * Displays the graph. The vertices are placed at 0,0 if info is INFO_ZERO, otherwise at random positions in the range 0..1.
     */
    public void setModel(Graph model, int info) {
        // The listener is removed from the old graph before the map is cleared, so no event from
        // the old graph can refill the map.
        if (this.graph != null) {
            this.graph.removeGraphListener(this);
            this.map.clear();
        }
        this.graph = model;
        // A ViewVertex is created for every vertex before any edge view. DefaultPainter looks up
        // both end vertices of each edge with getView and casts them to ViewVertex.
        Iterator iter = this.graph.getVertices().iterator();
        Vertex V;
        ViewVertex vv;
        while (iter.hasNext()) {
            V = (Vertex) iter.next();
            vv = (info == INFO_ZERO) ? new ViewVertex(this, V) : new ViewVertex(this, V, Math.random(), Math.random());
            this.map.put(V, vv);
        }
        iter = this.graph.getEdges().iterator();
        Edge E;
        ViewEdge ve;
        while (iter.hasNext()) {
            E = (Edge) iter.next();
            ve = new ViewEdge(this, E);
            this.map.put(E, ve);
        }
        // The listener is added only after the map mirrors the graph, so later graph events update
        // an already complete map.
        this.graph.addGraphListener(this);
    }

    /**
     * Can only be used to show a graph with already defined x/y coordinates. The map is expected to map Vertex -> ViewVertex and
     * Edge -> ViewEdge.
     */
    public void setModel(Graph model, Map m) {
        // Like setModel(Graph, int), the view stops listening to a replaced graph, so its events
        // cannot modify the new map.
        if (this.graph != null && this.graph != model)
            this.graph.removeGraphListener(this);
        this.graph = model;
        // The given map is copied, so later changes to m do not reach this view. No GraphListener
        // is registered here, so later graph changes are not mirrored in the map.
        this.map = new HashMap(m);
    }

    public Graph getModel() {
        return this.graph;
    }

    /**
     * Diffrent painter than defined in DefaultPainter.
     * 
     * @param pe
     *            if <code>null</code> a DefaultPainter is used.
     */
    public void setEdgePainter(Painter pe) {
        this.setEdgePainter(pe, false);
    }

    /**
     * Diffrent painter than defined in DefaultPainter.
     * 
     * @param painter
     *            if <code>null</code> a DefaultPainter is used.
     */
    public void setVertexPainter(Painter painter) {
        this.setVertexPainter(painter, false);
    }

    /**
     * Diffrent painter than defined in DefaultPainter.
     * 
     * @param pe
     *            if <code>null</code> a DefaultPainter is used.
     * @param force
     *            if <code>true</code>, the painter is also set on every existing edge view.
     */
    public void setEdgePainter(Painter pe, boolean force) {
        this.edgepainter = pe;
        if (force) {
            Iterator iter = this.map.values().iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                if (obj instanceof ViewEdge) {
                    ((ViewEdge) obj).setPainter(pe);
                }
            }
        }
    }

    /**
     * Diffrent painter than defined in DefaultPainter.
     * 
     * @param force
     *            if <code>true</code>, the painter is also set on every existing vertex view.
     */
    public void setVertexPainter(Painter painter, boolean force) {
        this.vertexpainter = painter;
        if (force) {
            Iterator iter = this.map.values().iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                if (obj instanceof ViewVertex) {
                    ((ViewVertex) obj).setPainter(painter);
                }
            }
        }
    }

    public Painter getVertexPainter() {
        return this.vertexpainter;
    }

    public Painter getEdgePainter() {
        return this.edgepainter;
    }

    protected Painter getDefaultPainter() {
        return this.defaultpainter;
    }

    /**
     * Adds listeners for this component. Only MouseListeners and MouseMotionListeners are registered; other objects are ignored.
     * 
     * @param controller
     *            a Listener Object.
     */
    public void registerController(Object controller) {
        if (controller instanceof java.awt.event.MouseListener)
            this.addMouseListener((MouseListener) controller);
        if (controller instanceof java.awt.event.MouseMotionListener)
            this.addMouseMotionListener((MouseMotionListener) controller);
    }

    /**
     * Removes the listeners for this component. Only MouseListeners and MouseMotionListeners are removed.
     */
    public void deregisterController(Object controller) {
        if (controller instanceof java.awt.event.MouseListener)
            this.removeMouseListener((MouseListener) controller);
        if (controller instanceof java.awt.event.MouseMotionListener)
            this.removeMouseMotionListener((MouseMotionListener) controller);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return this.getPreferredSize();
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A block step leaves 10 pixels of the previous view visible, and is at least 10. A
        // visible height of 300 gives 290.
        if (orientation == SwingConstants.VERTICAL)
            return Math.max(10, visibleRect.height - 10);
        return Math.max(10, visibleRect.width - 10);
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // The panel keeps its own preferred size, so the viewport scrolls instead of stretching
        // it.
        return false;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 15;
    }

    // Implementation of the Autoscroll interface

    public void autoscroll(Point cursorloc) {
        Container cont = SwingUtilities.getAncestorOfClass(JViewport.class, this);
        if (cont == null)
            return;
        Rectangle rect = this.getVisibleRect();

        int newx = cursorloc.x, newy = cursorloc.y;

        // Scrolling starts within 10 pixels of the visible edge. Left, top, right and bottom are
        // tested in that order, and at most one direction scrolls per call.
        if (rect.x - cursorloc.x > -10) {
            newx = Math.max(0, cursorloc.x - cont.getWidth() / 2);
        } else if (rect.y - cursorloc.y > -10) {
            newy = Math.max(0, cursorloc.y - cont.getHeight() / 2);
        } else if (rect.x + rect.width - cursorloc.x < 10) {
            newx = Math.min(this.getWidth(), cursorloc.x + cont.getWidth() / 2);
        } else if (rect.y + rect.height - cursorloc.y < 10) {
            newy = Math.min(this.getHeight(), cursorloc.y + cont.getHeight() / 2);
        } else
            return;

        Point pt = new Point(newx, newy);
        // Scrolling a 20 x 20 rectangle at the new point into view moves the viewport by about
        // half its size toward the cursor.
        this.scrollRectToVisible(new Rectangle(pt, new Dimension(20, 20)));
    }

    public Insets getAutoscrollInsets() {
        // With insets of half the size plus 5 on each side, every point of the panel lies in the
        // autoscroll region. autoscroll itself decides whether to scroll.
        int w = this.getWidth() / 2 + 5;
        int h = this.getHeight() / 2 + 5;
        return new Insets(h, w, h, w);
    }

    private final void initFields() {
        // npagesx,npagesy will be reset if a print job starts up.
        this.npagesx = 0;
        this.npagesy = 0;
        this.defaultpainter = new DefaultPainter();
        this.map = new HashMap();
        this.tooltip = false;
    }

    /**
     * Creates a new ViewGraph for a null Graph.
     */
    public ViewGraph() {
        this.initFields();
        // Double buffering is off by default. print switches it off anyway and restores the value
        // it found.
        this.setDoubleBuffered(false);
        // small default size
        this.dim = new Dimension(200, 200);
        this.setBackground(Color.white);
        this.setForeground(Color.black);
        this.setAutoscrolls(true);
        this.setOpaque(true);
    }

    /**
     * The default implementation of the Painter interface, that paints the vertices etc.
     */
    public static class DefaultPainter implements Painter {
        /**
         * Additionally to the AffineTransform, we set a rectangle where to print on a page if this DefaultPainter prints.
         */
        protected Rectangle printrect;

        /** Color of fill. */
        protected Color backColor;

        /** Array representation of this Painters Color. (rgb) */
        public int backColorValues[];

        /** Font face. */
        private Font font;

        /**
         * Used to prevent several function calls during painting. (MaxAscent, MaxDescent, Height), MaxAdvance.
         */
        protected FontMetrics fm;
        /** Width, Height */
        protected double w, h;
        /** The four edges of the rectangle/Line to paint. */
        protected double x1, x2, y1, y2;

        private Stroke stroke;

        /** Width of the lines to paint. */
        private float linewidth;

        /**
         * Paints a DelegateShape onto the Graphics object.
         * 
         * @param g
         *            the Graphics object.
         * @param d
         *            will define a Painter that paints the DelegateShape.
         */
        @Override
        public void paint(Graphics2D g, DelegateShape d) {
            // set up linewidth
            this.setStroke(g);
            // On screen the whole panel is the target rectangle, so vertex positions are mapped
            // onto the panel's current width and height.
            this.printrect = new Rectangle(0, 0, d.getViewGraph().getWidth(), d.getViewGraph().getHeight());

            Shape s = null;
            if (d instanceof ViewVertex)
                s = this.paint(g, (ViewVertex) d);
            else if (d instanceof ViewEdge)
                s = this.paint(g, (ViewEdge) d);
            // The Shape is stored on the view so that mouse hit tests use the outline just
            // painted.
            d.setShape(s);
            this.resetStroke(g);
        }

        /**
         * Prints a DelegateShape onto the Graphics object. As printing has no real properties, this method will simply repaint the image.
         * 
         * @param g
         *            the Graphics object.
         * @param d
         *            will define a Painter that paints the DelegateShape.
         * @param printrect
         *            A Rectangle, where the d is expected to paint.
         */
        @Override
        public void print(Graphics2D g, DelegateShape d, Rectangle printrect) {
            // set up linewidth
            this.setStroke(g);
            this.printrect = printrect;
            Shape s = null;
            if (d instanceof ViewVertex)
                s = this.paint(g, (ViewVertex) d);
            else if (d instanceof ViewEdge)
                s = this.paint(g, (ViewEdge) d);
            d.setShape(s);
            this.resetStroke(g);
        }

        /**
         * Paints a ViewVertex to a Graphics.
         * 
         * @return the Shape that had been created to paint. This shape is used to calculate its outline, if mouse events occur.
         * @param g
         *            the Graphics context.
         * @param vv
         *            the ViewVertex that is to paint.
         */
        protected Shape paint(Graphics2D g, ViewVertex vv) {
            this.fm = g.getFontMetrics();
            String label = null;
            // A vertex without an object is labelled "<null>"; an object whose toString() returns
            // null gets an empty label.
            if (vv.getVertex().getObject() == null) {
                label = "<null>";
            } else
                label = vv.getVertex().getObject().toString();
            if (label == null)
                label = "";
            // w,h must first be calculated, so that they can be used for other
            // painter methods if needed (e.g. edge painter)
            w = fm.stringWidth(label) + fm.getMaxAdvance();
            // The box is the text width plus one maximum advance as padding, and one full line
            // high.
            h = fm.getMaxAscent() + fm.getMaxDescent();
            this.x1 = XYConverter.X(vv.getX(), this.printrect);
            this.y1 = XYConverter.Y(vv.getY(), this.printrect);
            // x2, y2 is the top-left corner, so the box is centred on the vertex position.
            this.x2 = this.x1 - this.w / 2;
            this.y2 = this.y1 - this.h / 2;
            Rectangle2D.Double r = new Rectangle2D.Double(this.x2, this.y2, this.w, this.h);

            g.setColor(this.backColor);
            g.fill(r);
            g.setColor(Color.black);
            g.draw(r);
            float dx = (float) (this.x1 - fm.stringWidth(label) / 2);
            double dy = this.y2 + fm.getMaxAscent();
            int dyDiff = fm.getMaxAscent() + fm.getMaxDescent();
            // dyDiff is computed exactly as h, so the extra offset is 0 and the baseline sits at
            // the top of the box plus the maximum ascent.
            g.drawString(label, dx, (float) (dy + ((dyDiff >= h) ? 0 : (h - (double) dyDiff) / 2)));
            return r;
        }

        /**
         * Sets the Stroke.
         */
        protected void setStroke(Graphics2D g) {
            this.stroke = g.getStroke();
            g.setStroke(new BasicStroke(this.getLineWidth()));
            // Only the stroke is saved for resetStroke; the font set here remains on g after
            // painting.
            g.setFont(this.getFont());
        }

        /**
         * Resets the Stroke.
         */
        protected void resetStroke(Graphics2D g) {
            if (this.stroke != null)
                g.setStroke(this.stroke);
        }

        /**
         * Paints a ViewEdge to a Graphics.
         * 
         * @return the Shape that had been created to paint. This shape is used to calculate its outline, if mouse events occur.
         */
        protected Shape paint(Graphics2D g, ViewEdge ve) {
            Edge e = ve.getEdge();
            Vertex vs = e.getFromVertex();
            Vertex ve2 = e.getToVertex();

            // Both end vertices of the edge must have a ViewVertex in the map.
            ViewVertex vvs = (ViewVertex) ve.getViewGraph().getView(vs);
            ViewVertex vve = (ViewVertex) ve.getViewGraph().getView(ve2);

            this.x1 = XYConverter.X(vvs.getX(), this.printrect);
            this.x2 = XYConverter.X(vve.getX(), this.printrect);
            this.y1 = XYConverter.Y(vvs.getY(), this.printrect);
            this.y2 = XYConverter.Y(vve.getY(), this.printrect);

            // The line carries the painter's line width, which sets its hit tolerance in contains.
            ThickLine line = new ThickLine(this.x1, this.y1, this.x2, this.y2, this.getLineWidth());
            g.setColor(Color.blue);
            g.draw(line);
            return line;
        }

        /**
         * Sets the width of the lines to paint.
         * 
         * @param w
         *            a float value of the width, see java.awt.Stroke.
         */
        public void setLineWidth(float w) {
            this.linewidth = w;
        }

        /** Returns the width of the lines to paint. */
        public float getLineWidth() {
            return this.linewidth;
        }

        /**
         * Sets the font used by this painter.
         * 
         * @param font the Font object.
         */
        public void setFont(Font font) {
            this.font = font;
        }

        public Font getFont() {
            return this.font;
        }

        /**
         * Convinience method for quick access to the Font size.
         */
        public int getFontSize() {
            return this.font.getSize();
        }

        /**
         * Convinience method for quick access to the Font style.
         */
        public int getFontStyle() {
            return this.font.getStyle();
        }

        /**
         * Convinience method for quick access to the Font name.
         */
        public String getFontName() {
            return this.font.getName();
        }

        /**
         * Sets the name of the font.
         */
        public void setFontName(String fontname) {
            // The new font keeps the current style and size; setFontStyle and setFontSize likewise
            // keep the other two properties.
            this.font = new Font(fontname, this.getFontStyle(), this.getFontSize());
        }

        /**
         * Sets the style of the font.
         */
        public void setFontStyle(int style) {
            this.font = new Font(this.getFontName(), style, this.getFontSize());
        }

        /**
         * Sets the size of the font.
         */
        public void setFontSize(int size) {
            this.font = new Font(this.getFontName(), this.getFontStyle(), size);
        }

        /**
         * Sets the color of the rectangle.
         */
        public void setBackColor(Color bc) {
            this.backColor = bc;
            this.backColorValues = new int[] { bc.getRed(), bc.getGreen(), bc.getBlue() };
        }

        /**
         * Returns the color of the rectangle.
         */
        public Color getBackColor() {
            return this.backColor;
        }

        /**
         * Sets the color via an array of rgb values.
         */
        public void setBackColorValues(int[] ar) {
            this.backColorValues = ar;
            // ar needs at least three entries, each in 0..255; otherwise Color throws
            // IllegalArgumentException. ar is stored by reference, so later changes to it alter
            // backColorValues but not backColor.
            this.backColor = new Color(ar[0], ar[1], ar[2]);
        }

        private final void initFields() {
            this.backColor = Color.white;
            this.backColorValues = new int[] { 255, 255, 255 };
            this.font = new Font("Helvetica", Font.PLAIN, 12);
            this.linewidth = 1;
        }

        public DefaultPainter() {
            this.initFields();
        }

        /**
         * A Line whose contains() accepts points within a distance of at least 10 around the line. Used by DefaultPainter.
         */
        public static class ThickLine extends Line2D.Double {
            /** At which distance a contains may return true. */
            public double dist;
            private double dh;

            public boolean contains(double x, double y) {
                Logger.global.finest(new StringBuffer().append("this.x1,y1,x2,y1 = ").append(this.x1).append(", ").append(this.y1).append(this.x2).append(
                        ", ").append(this.y2).append("\nx,y = ").append(x).append(", ").append(y).toString());
                // Quick rejection: the point must lie in the line's bounding box widened by dh on
                // every side. With the default dist 10 this is 5 units.
                if (x > Math.max(this.x1, this.x2) + this.dh)
                    return false;
                if (x < Math.min(this.x1, this.x2) - this.dh)
                    return false;
                if (y > Math.max(this.y1, this.y2) + this.dh)
                    return false;
                if (y < Math.min(this.y1, this.y2) - this.dh)
                    return false;
                // A vertical line has no slope, so it is tested by horizontal distance alone. This
                // also avoids dividing by zero below.
                if (this.x2 - this.x1 == 0) { // vertical line
                    if (Math.abs(this.x1 - x) < this.dist && (y >= Math.min(this.y1, this.y2) && y <= Math.max(this.y1, this.y2)))
                        return true;
                    return false;
                }
                // line equation y = m*x + b
                double m = (this.y2 - this.y1) / (this.x2 - this.x1);
                double b = this.y1 - (m * this.x1);
                // The distance tested is vertical: |m*x + b - y|, with m*x + b cut to an int. For
                // the line (0,0)-(100,50) and the point (40,27), value is 20 and diff is 7, which
                // is below 10, so the point counts as on the line.
                int value = (int) (m * x + b);
                double diff = Math.abs(value - y);
                if (diff < this.dist)
                    return true;
                return false;
            }

            public boolean contains(Point2D p) {
                return this.contains(p.getX(), p.getY());
            }

            public ThickLine(double x1, double y1, double x2, double y2) {
                this(x1, y1, x2, y2, 10);
            }

            public ThickLine(double x1, double y1, double x2, double y2, float lineWidth) {
                super(x1, y1, x2, y2);
                // The hit tolerance is never below 10, however thin the stroke. Line width 1 gives
                // dist 10 and dh 5.
                this.dist = Math.max(10, lineWidth);
                this.dh = this.dist / 2;
            }

            public ThickLine(Point2D p1, Point2D p2, float lineWidth) {
                this(p1.getX(), p1.getY(), p2.getX(), p2.getY(), lineWidth);
            }
        }
    }

    /**
     * Use this class to store properties (size, and painters) of a ViewGraph without the data of the graph itself, e.g. as a
     * prototype for new ViewGraphs.
     */
    public static class Wrapper {
        private static final int recordrecursiondepth = 1;

        public Painter edgepainter;

        public Painter vertexpainter;

        /** Dimension of the ViewGraph that this Wrapper refers to. */
        public int width, height;

        public void putProperties(ViewGraph view) {
            view.setVertexPainter(this.vertexpainter);
            // If both painters are equal, the vertex painter instance is used for edges too.
            if (this.vertexpainter != null && this.vertexpainter.equals(this.edgepainter))
                view.setEdgePainter(this.vertexpainter);
            else
                view.setEdgePainter(this.edgepainter);
            // setSize(Dimension) goes through setSize(int, int), so the preferred size follows as
            // well.
            view.setSize(new Dimension(this.width, this.height));
        }

        private final void initFields() {
            this.edgepainter = null;
            this.vertexpainter = null;
            this.width = 0;
            this.height = 0;
        }

        public Wrapper() {
            this.initFields();
        }

        public Wrapper(ViewGraph view) {
            this.initFields();
            this.vertexpainter = view.getVertexPainter();
            this.edgepainter = view.getEdgePainter();
            // The current component size is stored, not the preferred size.
            this.width = view.getWidth();
            this.height = view.getHeight();
        }
    }

}
