package dkfz.collections.graph.view;

import java.awt.Rectangle;

/** 
 * Utils to convert a relative x/y coordinate to real x/y.
 *
 */
public class XYConverter {


  /**
   * Relative 0..1 is mapped across the bounds and truncated: x=0.5, bounds.x=10, width=200 gives
   * 110.
   */
  public static int X(double x, Rectangle bounds) {
    return (int) (bounds.x + x * bounds.width);
  }

  public static int Y(double y, Rectangle bounds) {
    return (int) (bounds.y + y * bounds.height);
  }

  /**
   * Inverse of X; a zero width gives infinity or NaN.
   */
  public static double relX(int x, Rectangle bounds) {
    return (double) (x - bounds.x) / (double) bounds.width;
  }

  public static double relY(int y, Rectangle bounds) {
    return (double) (y - bounds.y) / (double) bounds.height;
  }
  
  /** Not a public constructor.
    */
  private XYConverter() {}
}
