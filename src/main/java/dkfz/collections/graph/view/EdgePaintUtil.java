package dkfz.collections.graph.view;

import dkfz.collections.graph.Vertex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.logging.Logger;

/**
A pack of methods helping to paint edges.

*/

public class EdgePaintUtil {

    /** Immutable angle constant used for determining arrow angles. */
    public static final double PI_HALF = Math.PI / 2.0;
    /** Immutable angle constant used for determining arrow angles. 2*PI*/
    public static final double TWO_PI = 2.0 * Math.PI;
    /** Immutable angle constant used for determining arrow angles. 3*PI/2 */
    public static final double THREE_PI_HALF = 3.0 * Math.PI / 2.0;
    /** Immutable constant for conversion of angle in degrees to PI:2PI representation */
    public static final double DEG_TO_RAD = Math.PI / 180.0;
    
    /**
     Paints a circle/ellipse representing a ViewVertex in graphics parameter.

     <p>Arrows can be provided to be drawn at the beginning and end of the ellipse.

     <p>If width and height of the ellipse are identical, a circle is drawn otherwise an
     ellipse. ViewVertex.setBounds() determines the size.
     
     <p>The x,y position of the ellipse is the position of the lower left edge of the
     bounding rectangle of the ellipse.

     <p>A Shape object is returned as a reference to the "painted" shape.

     @param graphics The graphics context to paint in.
     @param viewvertex The vertex to be drawn.
     @param beginArrow The instance describing an encoded arrow at the beginning, maybe null.
     @param endArrow The instance describing an encoded arrow at the end, maybe null.
     @param shapeColor The color of the ellipse, or null if not to be modified.

     @return Shape The instance will be of type Ellipse2D.Double!
    */
    public static Shape drawEllipse(Graphics2D graphics, ViewVertex viewvertex,
                                    Arrow beginArrow, Arrow endArrow,
                                    Color shapeColor, Rectangle area) {

        // draw an ellipse bounded by the ViewVertex parameters.
        // the area parameter determines the scaling = fraction of total graph dimension.
        if (shapeColor != null)
            graphics.setColor(shapeColor);

        // Only the position is converted with area; width and height come from the bounds
        // unscaled. The converted x,y are the upper-left corner of the bounding box in Graphics2D
        // coordinates.
        double x = XYConverter.X(viewvertex.getX(),area),
            y = XYConverter.Y(viewvertex.getY(),area),
            width = viewvertex.getBounds().getWidth(),
            height = viewvertex.getBounds().getHeight();

        Ellipse2D.Double circle = new Ellipse2D.Double(x,y,width,height);
        graphics.draw(circle);
        // drawing the arrows:
        if (beginArrow != null) drawArrow(graphics,beginArrow, x, y+height/2.0, PI_HALF);
        if (endArrow != null) drawArrow(graphics,endArrow, x+width/2.0, y, Math.PI);
        return circle;
    }


    /**
     Paints a line representing a ViewEdge in graphics parameter.

     <p>Arrows can be provided to be drawn at the begin and end of the line. The
     position and length of line is indirectly determined by
     position and size of its end vertices.

     <p>The line is cut at the bounding rectangles of the end vertices.

     @param graphics The graphics context to paint in.
     @param beginArrow The instance describing an encoded arrow at the beginning, maybe null.
     @param endArrow The instance describing an encoded arrow at the end, may be null.
     @param shapeColor The color of the line, or null if not to be modified.
     @param area for scaling purposes

     @return The shape used to represent the line (e.g. for hits()). The shape is a
     ViewGraph.DefaultPainter.ThickLine.
   */
    public static Shape drawLine(Graphics2D graphics, ViewEdge viewedge,
                                 Arrow beginArrow, Arrow endArrow,
                                 Color shapeColor, Rectangle area) {

        // get the vertices of the semantical edge, for connection points
        Vertex fromnode = viewedge.getEdge().getFromVertex(),
            tonode = viewedge.getEdge().getToVertex();

        // get the views of the vertices
        ViewVertex fromviewnode = (ViewVertex) viewedge.getViewGraph().getView(fromnode),
               toviewnode = (ViewVertex) viewedge.getViewGraph().getView(tonode);

        // Assertions run only with -ea. Otherwise a missing view fails with a NullPointerException
        // a few lines below.
        assert fromviewnode != null : "didn't find view for vertex "+fromnode;
        assert toviewnode != null : "didn't find view for vertex "+tonode;

        // 1. positions of both end vertices.
        double[] line = new double[4];
        double[] rectdims = new double[4];
        line[0] = XYConverter.X(fromviewnode.getX(), area);
        line[1] = XYConverter.Y(fromviewnode.getY(), area);
        line[2] = XYConverter.X(toviewnode.getX(), area);
        line[3] = XYConverter.Y(toviewnode.getY(), area);

        if (shapeColor != null) {
            graphics.setColor(shapeColor);
        }

        // 2.
        // assuming both end points are in the centers of their nodes,
        // determine the side of the node rectangle the line leaves through and
        // cut the line there.
        //
        // NOTE: if nodes are overlapping or are near to each other, the line will still
        // be drawn between the actual node coordinates.

        // half of the node dimensions.
        rectdims[0] = (fromviewnode.getBounds().width/2);
        rectdims[1] = (fromviewnode.getBounds().height/2);
        rectdims[2] = (toviewnode.getBounds().width/2);
        rectdims[3] = (toviewnode.getBounds().height/2);

        // the direction of the line
        double angle = EdgePaintUtil.calcAngle(line[0],line[1],line[2], line[3]);
        // the angle of the upper right corner of the node to its centre
        double defaultangle = EdgePaintUtil.calcAngle(0.0, 0.0, rectdims[2],
                                                      -rectdims[3]);
        // The arrow tip is placed 2 pixels outside the node rectangle.
        double shorten = (endArrow!=null)?(double)2:(double)0; // arrow size

        //remark: linear equation for two points = y = a*x + b.
        double a=0.0,b=0.0;
        // Uses the same 0.001 tolerance as calcAngle. A near-vertical line therefore gets angle
        // PI/2 or 3PI/2 and lands in the bottom/top branch, where x stays at the centre instead of
        // being divided by a near-zero dx.
        boolean steep = (Math.abs((line[2]-line[0])) < 0.001);
        if (!steep) {
            a = (line[3]-line[1]) / (line[2]-line[0]);
            b = line[1] - (a * line[0]);
        }
        // 2.1. determine last point (end of arrow)
        // 0.0 is east, going counter-clockwise to 2PI...
        double x = line[2], y = line[3];
        // angle is the direction from the from-node to the to-node. Heading roughly east (within
        // defaultangle of 0) means the line enters the to-node through its left side, heading
        // north (up on screen) through its bottom side, and so on. The end point is then slid
        // along y = a*x + b onto that side.
        if (angle < defaultangle || angle > (TWO_PI-defaultangle)) {
            // cut at the left side
            x = x-rectdims[2]-shorten;
            if (!steep)
                y = a*x + b;
        }
        else if (angle >= defaultangle && angle < Math.PI-defaultangle) {
            // cut at the bottom side
            y = y+rectdims[3]+shorten;
            // a is nonzero here: angles in the top/bottom sectors are at least defaultangle, so
            // the line is never horizontal.
            if (!steep)
                x = (y - b) / a;
        }
        else if (angle >= Math.PI-defaultangle && angle < Math.PI+defaultangle) {
            // cut at the right side
            x = x+rectdims[2]+shorten;
            if (!steep)
                y = a*x + b;
        }
        else {
            // cut at the top side
            y = y-rectdims[3]-shorten;
            if (!steep)
                x = (y - b) / a;
        }

        Point2D result1;
        if (endArrow != null) {
            result1 = EdgePaintUtil.drawArrow(graphics, endArrow, x, y, angle);
        }
        else {
            result1 = new Point2D.Double(x, y);
        }
        // 2.2. determine first point (begin end of the line)
        // revert point rotation around zero with angle = PI.

        shorten = (beginArrow!=null)?(double)2:(double)0; // arrow size
        // The begin point is cut with the reverse direction. angle is below 2PI, so one
        // subtraction brings it back under 2PI.
        angle += Math.PI; // rotate by 180 degrees.
        if (angle > TWO_PI) angle -= TWO_PI;
        // the angle of the upper right corner of the from-node to its centre
        defaultangle = EdgePaintUtil.calcAngle(0.0, 0.0, rectdims[0], -rectdims[1]);
        //recalculate a, b.
        a = 0.0; b = 0.0;
        steep = (Math.abs((line[2]-line[0])) < 0.001);
        if (!steep) {
            a = (line[3]-line[1]) / (line[2]-line[0]);
            b = line[1] - (a * line[0]);
        }

        x = line[0];
        y = line[1];
        if (angle < defaultangle || angle > (TWO_PI-defaultangle)) {
            x = x-rectdims[0]-shorten;
            if (!steep)
                y = a*x + b;
        }
        else if (angle >= defaultangle && angle < Math.PI-defaultangle) {
            y = y+rectdims[1]+shorten;
            if (!steep)
                x = (y - b) / a;
        }
        else if (angle >= Math.PI-defaultangle && angle < Math.PI+defaultangle) {
            x = x+rectdims[0]+shorten;
            if (!steep)
                y = a*x + b;
        }
        else {
            y = y-rectdims[1]-shorten;
            if (!steep)
                x = (y - b) / a;
        }

        Point2D result2;
        if (beginArrow != null) {
            result2 = EdgePaintUtil.drawArrow(graphics, beginArrow, x, y, angle);
        }
        else {
            result2 = new Point2D.Double(x, y);
        }
        // drawArrow returns null only when its calculation fails; that end of the line then stays
        // at the node centre.
        if (result2 != null) {
            line[0] = result2.getX();
            line[1] = result2.getY();
        }
        if (result1 != null) {
            line[2] = result1.getX();
            line[3] = result1.getY();
        }
        // 3. draw line.
        ViewGraph.DefaultPainter.ThickLine result = new ViewGraph.DefaultPainter.ThickLine(line[0],line[1],
                                                                    line[2],line[3]);
        graphics.draw(result);
        return result;
    }

    /**
     * Calculate angle of line between 2 points, considered with (0,0) = origin.
     * x1,y1 are beginning coordinates and x2,y2 end coordinates of line.
     * @return double Angle of line starting at x1,y1 continuing to x2,y2
     */
    final static private double calcAngle (double x1, double y1,  double x2,
                                           double y2) {
        // Screen y grows downward, so y1-y2 makes up positive. (0,0)->(10,-10) gives PI/4.
        // Coincident points count as steep and give 3PI/2. The result is always in [0, 2PI).
        double res = 0.0;
        boolean steep = (Math.abs((x2-x1)) < 0.001);
        if (steep) {
            if (y2 < y1) res = PI_HALF;
            else res = THREE_PI_HALF;
        }
        // horizontal: if |y difference| < tolerance
        else if (Math.abs((y2-y1)) < 0.001) {
            res = (x2<x1)?Math.PI:0.0;
        }
        else {
             //warning:inverted y axis!
            res = Math.atan((y1-y2)/(x2-x1));
            if (x1 > x2) res += Math.PI;
            while (res < 0.0) res += TWO_PI;
        }
        return res;
    }

    /**
     * Only static methods; no instances.
     */
    private EdgePaintUtil () {
    }

    /**
     Draws an arrow at the given position, of the given orientation (angle).
     Returns the last point of the painted arrow, or null if the calculation failed.

     <p>Arrow descriptors are parameters of drawLine().

     <p>The position is the point the arrow points at, typically where the line
     meets a vertex.
     */
    public static Point2D drawArrow(Graphics g, Arrow arrow, double posx, double posy,
                                    double angle) {
        // if no arrow is desired, do nothing.
        if (arrow==null) return new Point2D.Double(posx, posy);

        try {

            // 1. calculate cos/sin of the angle plus width, length...
            double si=Math.sin(angle),co=Math.cos(angle);

            // 2. calculate points:
            double[] length = {arrow.frontlength*arrow.factor,
                               arrow.midlength*arrow.factor,
                               arrow.backlength*arrow.factor};
            double[] xpoints=new double[6], ypoints=new double[6]; // our temp points.
            // first = start position.
            xpoints[0] = posx;
            ypoints[0] = posy;
            // initialize all points to have same position [sideways calculation later]
            for (int i=1; i < xpoints.length; i++) {
                xpoints[i] = xpoints[0];
                ypoints[i] = ypoints[0];
            }
            // 2.1. first go from point 1 to 3 in x and y component, applying x_offset*cos etc.
            // result: one side (left or right).
            double x_offset = (-si*arrow.width*arrow.factor);
            double y_offset = (-co*arrow.width*arrow.factor);
            // Point 3 is the back centre of the arrow. It starts at width*factor beside the tip
            // and the loop below adds all three lengths, so it ends Ltot =
            // (frontlength+midlength+backlength)*factor behind the tip on the axis. For angle 0
            // with the defaults (Ltot 10, half-width 10) the tip is at pos, points 1/2 at
            // pos+(-10,-10), point 3 at pos+(-10,0) and points 4/5 at pos+(-10,10): a triangle
            // pointing east.
            xpoints[3] -= x_offset;
            ypoints[3] -= y_offset;
            // now fill points 1 to 3.
            for (int i=1; i <= 3; i++) {
                x_offset -= co*length[i-1];
                y_offset += si*length[i-1];
                xpoints[i] += x_offset; ypoints[i] += y_offset;
            }
            // 2.2 the other side, points 5 and 4: start at width on the other side,
            // adjust the offsets by the lengths (length[]!). similar to 2.1.
            x_offset = (si*arrow.width*arrow.factor);
            y_offset = (co*arrow.width*arrow.factor);

            // Points 5 and 4 mirror points 1 and 2 across the arrow axis, so the outline runs tip,
            // one side, back centre, other side.
            for (int i=5; i>=4; i--) {
                x_offset -= co*length[5-i];
                y_offset += si*length[5-i];
                // ... by adding up to the points by going one point back the array...
                xpoints[i] += x_offset;
                ypoints[i] += y_offset;
            }
            // 2. use a Polygon and casted coordinates (int)
            int[] xpts=new int[xpoints.length], ypts=new int[ypoints.length];
            for (int i=0; i < xpoints.length; i++) {
                // The (int) cast truncates toward zero, so drawn corners can be up to one pixel
                // off the computed doubles.
                xpts[i] = (int)xpoints[i]; ypts[i] = (int)ypoints[i];
            }

            // store this as last point of arrow
            Point2D.Double result = new Point2D.Double(xpoints[3],ypoints[3]);

            // 3. Draw polygon, observing the fill factor of arrow = bool.
            Color old = g.getColor();
            // Without an arrow color the current graphics color is used, so the arrow takes the
            // shape color set by the caller.
            if (arrow.color != null) {
                g.setColor(arrow.color);
            }
            if (!arrow.fill) {
                // The modulo closes the outline with the edge from point 5 back to the tip.
                for (int i=0; i < 6; i++) {
                    Logger.global.finest(" i = "+i+", (i+1)mod = "+((i+1) % 6));
                    Logger.global.finest("drawing arrow line from "+xpts[i]+", "+ypts[i]+" to "+xpts[(i+1) % 6]+", "+ypts[(i+1) % 6]);
                    g.drawLine(xpts[i],ypts[i],xpts[(i+1) % 6], ypts[(i+1) % 6]);
                }
            }
            else {
                g.fillPolygon(new Polygon(xpts,ypts,xpts.length));
            }
            if (arrow.color != null) {
                g.setColor(old);
            }
            return result;
        }
        catch (ArithmeticException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     Helper method determines if the parameter angle is contained in the interval between
     the two other angles. Assumes te fitting quadrant has been chosen.

     Angles are normalized to lie between 0.0 and 2Pi.

     @return boolean True, if angle is contained in angle1 and angle2
     */
    public static boolean containsAngle(double contains, double from, double to) {

        // force positive angles between 0 and 2*PI
        while (contains < 0.0) contains += TWO_PI;
        while (from < 0.0) from += TWO_PI;
        while (to < 0.0) to += TWO_PI;

        // force angles below 2PI
        while (contains > TWO_PI) contains -= TWO_PI;
        while (from > TWO_PI) from -= TWO_PI;
        while (to > TWO_PI) to -= TWO_PI;

        // If from equals to, the wrap branch returns true for every angle. Example of a wrapping
        // span: from 5.5, to 0.5 contains 6.0 and 0.2 but not 3.0. Values are reduced with >
        // TWO_PI, so exactly 2PI stays 2PI rather than becoming 0.
        if (from < to) return (contains >= from && contains <= to);
        // cross span check: the interval wraps around zero.
        else return (contains >= from || contains <= to);
    }

    /**
     * Returns the direction angle of the line a->b, measured counter-clockwise
     * from east with an inverted y axis.
     */
    public static double angle(Point2D a, Point2D b) {
        // dy is negated so that screen-up counts as positive: a=(0,0), b=(10,-10) gives PI/4.
        return EdgePaintUtil.angle((b.getX()-a.getX()), -(b.getY()-a.getY()));
    }

    public static double angle (Point2D a, Point2D intersection, Point2D b) {
        // angle from the line intersection->a to the line intersection->b,
        // measured counter-clockwise (0 = east, PI/2 = north), y axis inverted.
        double alpha = 0.0, deviation = 0.0;

        // positions versus origin=intersection
        double first_x = a.getX()-intersection.getX();
        double first_y = a.getY()-intersection.getY();
        double sec_x = b.getX()-intersection.getX();
        double sec_y = b.getY()-intersection.getY();
        // Both rays are measured from east and subtracted. With a east and b straight up on screen
        // the result is PI/2. The difference lies in (-2PI, 2PI), so one wrap upward is enough.
        deviation = EdgePaintUtil.angle(first_x, -first_y);
        alpha = EdgePaintUtil.angle(sec_x, -sec_y);
        alpha -= deviation;
        // force positive angles only...
        while (alpha < 0.0) alpha+=TWO_PI;
        return alpha;

    }

    /**
     * Returns the angle of the vector (x1,y1) from the origin {0.0,0.0},
     * measured counter-clockwise from the positive x axis.
     */
    public static double angle(double x1, double y1) {

        double result=0.0;
        boolean steep = (Math.abs(x1) < 0.001);
        if (steep) {
            if (y1 > 0.0) result = PI_HALF;
            else result = THREE_PI_HALF;
        }
        else {
            // Here y is not inverted. (-1,1) gives atan(-1)+PI = 3PI/4. The zero vector counts as
            // steep and yields 3PI/2.
            result = Math.atan(y1/x1);
            if (x1 < 0.0) result += Math.PI;

            while (result < 0.0) result += TWO_PI;
        }
        return result;
    }

    /** Instance describing an arrow for EdgePaintUtil.drawLine */
    public static class Arrow {

        /** Indicator for filled arrows */
        public boolean fill = false;
        /** The initial length of the arrow, map to pixel length later.*/
        public double frontlength = 1.0;
        /** "length" of the midsection, set to zero to have 2 after arrow points at the same place*/
        public double midlength = 0.;
        /** "length" of the last section, set to zero to have 2 after arrow points at the same place*/
        public double backlength = 0.;
        /** "height" of the arrow, set to zero for a line*/
        public double width = 1.0;
        /** Possibility to color that arrow in a different color than parent object, may be null.
            Initial: Null.*/
        public Color color = null;
        /** Factor will be multiplied with all lengths (pixel/pixel) for scaling */
        public double factor = 10.;
    }

}
