/*
 * An abstract Shape whose geometry queries go to an inner shape set later with setShape, together
 * with a painter, visibility and selection flags and a property map. While no inner shape is set,
 * contains and intersects return false and the bounds are an empty rectangle at the origin.
 * setPainter keeps the painter's class name next to the painter.
 */
package dkfz.collections.graph.view;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**  
 * DelegateShape is an "empty" Shape which is constructed without bounds; the Shape
 * methods delegate to a shape that can be set with setShape().
 *  It also pairs the Shape with a Painter.
  */
  
public abstract class DelegateShape  implements Shape, Serializable
{
/**
 * Transient, so after deserialization it is null and the queries fall back until setShape is
 * called again.
 */
protected transient Shape shape;
protected Painter painter;
protected ViewGraph viewgraph;
/**
 * The painter's class name, or "" when the painter is null.
 */
protected String painterclass;
private boolean visible;
private boolean selected;
/**
 * Transient and created on first call to getProperties, so callers always get a map.
 */
transient Map props;



public void setShape(Shape shape) { this.shape=shape; }
public void setPainter(Painter painter) 
{
  this.painter=painter;
  
  if (painter==null) { painterclass="";} else {
      painterclass=painter.getClass().getName(); }
 }

public Painter getPainter() {  return painter; }
public ViewGraph getViewGraph() {  return viewgraph; }

  public void setVisible(boolean b)
  {
      visible = b;
  }

  /**
   *  tests whether this shape is visible.
   *
   *@return    true if this shape is visible.
   */
  public boolean isVisible()
  {
      return (visible);
  }

  public void setSelected(boolean b)
  {
      selected = b;
  }

  /**
   *  tests whether this shape is selected.
   *
   *@return    true if this shape is selected.
   */
  public boolean isSelected()
  {
      return selected;
  }

  public Map getProperties()
  {
      if (props == null)
      {
          props = new HashMap();
      }

      return (props);
  }

  //************************* Geom.Shape Zeug        ***************

  public boolean contains(double x, double y)
  {
      if (shape == null)
      {
          return false;
      }

      return (shape.contains(x, y));
  }

  public boolean contains(double x, double y, double w, double h)
  {
      if (shape == null)
      {
          return false;
      }

      return (shape.contains(x, y, w, h));
  }

  public boolean contains(Point2D point2d)
  {
      if (shape == null)
      {
          return false;
      }
      return (shape.contains(point2d));
  }

  public boolean contains(Rectangle2D rectangle2d)
  {
      if (shape == null)
      {
          return false;
      }
      return (shape.contains(rectangle2d));
  }

  public Rectangle getBounds()
  {
      if (shape == null)
      {
          return (new Rectangle(0, 0, 0, 0));
      }
      return (shape.getBounds());
  }

  public Rectangle2D getBounds2D()
  {
      if (shape == null)
      {
          // Falls back to the empty Rectangle from getBounds.
          return (getBounds());
      }

      return (shape.getBounds2D());
  }

  public PathIterator getPathIterator(AffineTransform affinetransform)
  {
      // Both path iterators need a shape set; unlike the queries above they have no null fallback.
      return (shape.getPathIterator(affinetransform));
  }

  public PathIterator getPathIterator(AffineTransform affinetransform, double flatness)
  {
      return (shape.getPathIterator(affinetransform, flatness));
  }

  public boolean intersects(double x, double y, double w, double h)
  {
      if (shape == null)
      {
          return (false);
      }

      return (shape.intersects(x, y, w, h));
  }

  public boolean intersects(Rectangle2D rectangle2d)
  {
      if (shape == null)
      {
          return (false);
      }

      return (shape.intersects(rectangle2d));
  }
  
  
/**
 * New shapes start visible, unselected and without a shape or painter.
 */
private final void initFields() {
shape = null;
painter = null;
painterclass = "";
visible = true;
selected = false;
}


protected DelegateShape() {
super();
initFields();
}
}
