/*
 * Widens a Tuple4f's x, y, z and w, in that order, into four doubles, making a 4-dimensional copy.
 */
package dkfz.math;

import javax.vecmath.Tuple4f;

/**
 * Represents a 4-dimensional vector created from float components.
 */
public class MathVector4f extends MathVector {
  
  private static final double[] toArray( Tuple4f point) {
    double[] x = new double[ 4 ];
    x[ 0 ] = point.x;
    x[ 1 ] = point.y;
    x[ 2 ] = point.z;
    x[ 3 ] = point.w;
    return x;
  }

  public MathVector4f( Tuple4f v ) {
    super( toArray( v) );
  }

}
