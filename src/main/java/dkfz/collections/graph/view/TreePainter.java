package dkfz.collections.graph.view;

import dkfz.collections.Colorable;
import dkfz.collections.Colorator;
import dkfz.collections.graph.Edge;
import dkfz.collections.graph.Vertex;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.logging.Logger;

/**
 * Simple painter for visualizing trees.
 * <br>
 *
 * Extends {@link dkfz.collections.graph.view.ViewGraph.DefaultPainter}.
 *
 */
public class TreePainter extends ViewGraph.DefaultPainter {
    // ~ Instance fields ------------------------------------------------------
    double rotation;

    /**
     * Colorator (i.e. class that returns a color for a given object) 
     */
    Colorator colorator;
    // ~ Methods --------------------------------------------------------------

    /**
     * Get painted text for the given vertex.
     *
     * Default implementation simply returns the
     * toString() of the object held by the vertex.
     * @param v ViewVertex to get text for.
     */
    public String getText(ViewVertex v) {
        return v.getVertex().getObject().toString();
    }

    /**
     * Rotation angle of text in degrees.
     *
     * @return Rotation angle in degrees.
     */
    public int getRotationAngle() {
        // Radians to whole degrees, truncated toward zero; the default -pi/2 reads as -90.
        return (int)(rotation * 180/Math.PI);
    }

    /**
     * Set rotation angle of text in degrees.

     */
    public void setRotationAngle(int a) {
        // Degrees to radians, e.g. 90 becomes pi/2.
        this.rotation = a/180.*Math.PI;
        Logger.global.fine("rot is " + rotation + " angle was " + a);
    }

    /** Get color of node. */
    protected Color getColor(ViewVertex v) {
        // Precedence: the object's own Colorable color, then the colorator, then black.
        Vertex vertex = v.getVertex();
        Object o = vertex.getObject();

        // If Colorablility is provided by a single object we take this to
        // produce the color.
        if (o instanceof Colorable)
            return ((Colorable) o).getColor();

        // check whether a colorator is set.
        if (colorator != null)
            return colorator.getColor(o);

        // no colorability at all? use black.
        return Color.black;
    }

    protected Shape paint(Graphics2D g, ViewVertex v) {
        Vertex vertex = v.getVertex();
        Object o = vertex.getObject();

        final Color color = this.getColor(v);

        // Copy of the transform, restored after drawing so the rotation does not carry over to the
        // next vertex or edge.
        AffineTransform savedTransform = new AffineTransform(g.getTransform());
        x1 = XYConverter.X(v.getX(), printrect);
        y1 = XYConverter.Y(v.getY(), printrect);


        // rotate text and draw it...

        // rotate coordinates on display according to given angle
        g.rotate(rotation, x1, y1);

        // FIXME remove color handling from Painter..
        g.setColor(color);

        // draw text
        fm = g.getFontMetrics();
        String s = getText(v);            // method for text
        if (s == null)
            s = "<null>";

        // The box is the text width plus one max advance of padding and the font's full ascent
        // plus descent high, centered on the vertex point.
        w = fm.stringWidth(s);
        w += fm.getMaxAdvance();
        h = fm.getMaxAscent() + fm.getMaxDescent();

        x2 = x1 - w/2;
        y2 = y1 - h/2;

        Rectangle2D rect = new Rectangle2D.Double(x2, y2, w, h);

        // draw the text ...
        g.drawString(s, (float) (x1 - fm.stringWidth(s)/2),
                  (float) (y2 + fm.getMaxAscent()));


        // retrieve info whether successor nodes are hidden
        Object b = v.getProperties().get(
            "children.hidden");
        // Hidden successors are marked by 5-pixel ticks on both sides of the label, drawn in the
        // rotated frame.
        if (Boolean.TRUE.equals(b)) {
            final double off = 5;
            int y = (int) y1;
            g.drawLine( (int) (x2 - off), y, (int) x2 ,y);
            g.drawLine( (int) (x2 + w + off), y, (int) (x2 + w) ,y);
        }

        g.setTransform(savedTransform);

        // get bounding rectangle of the label turned by the rotation
        return AffineTransform.getRotateInstance(rotation, x1, y1)
            .createTransformedShape(rect).getBounds2D();
    }

    protected Shape paint(Graphics2D g, ViewEdge ve) {
        Edge e = ve.getEdge();

        Vertex v1 = e.getFromVertex();
        Vertex v2 =  e.getToVertex();

        ViewVertex from = (ViewVertex) ve.getViewGraph().getView(v1);
        ViewVertex to = (ViewVertex) ve.getViewGraph().getView(v2);

        x1 = XYConverter.X(from.getX(), printrect);
        x2 = XYConverter.X(to.getX(), printrect);
        y1 = XYConverter.Y(from.getY(), printrect);
        y2 = XYConverter.Y(to.getY(), printrect);

        // print line
        double yMid; // y of the horizontal connector
        // The value is read only to see whether "dy" is set. With it, the horizontal runs at the
        // parent's own y, giving an elbow from the parent; without it, the NullPointerException
        // falls back to halfway between the two vertices.
        try {
            ((Double) from.getProperties().get(
                "dy")).doubleValue();
            yMid = XYConverter.Y(from.getY(), printrect);
        } catch (NullPointerException ex) {
            yMid = (y1 + y2) / 2;
        }

        // Three segments: down from the parent, across, down to the child; with yMid equal to y1
        // the first has zero length.
        GeneralPath path = new GeneralPath();

        // down
        path.append(new ViewGraph.DefaultPainter.ThickLine(x1, y1, x1, yMid), true);

        // across
        path.append(new ViewGraph.DefaultPainter.ThickLine(x1, yMid, x2, yMid), true);

        // down to "to" node
        path.append(new ViewGraph.DefaultPainter.ThickLine(x2, yMid, x2, y2), true);


        // Edges are always black; the colorator applies only to vertices.
        g.setColor(Color.black);
        g.draw(path);

        return path;
    }

    /**
     *
     * Simple colorator for actual objects (that are e.g. contained as vertex objects
     * of the view graph.)
     * <br>
     *
     * Note that Colorable interface on the labes themselves is preferable.
     *
     * @param c colorator (i.e. maps Object -> Color).
     */
    public void setColorator(Colorator c) {
        this.colorator = c;
    }

    public Colorator getColorator() {
        return colorator;
    }

    private final void initFields() {
        // Default rotation -pi/2 draws labels turned -90 degrees.
        rotation = -Math.PI/2;
        colorator = null;
    }

    /** Constructor. */
    public TreePainter() {
        super();
        initFields();
    }
}
