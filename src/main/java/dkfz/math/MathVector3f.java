/*
 * Converts between the double-based vector and float vecmath types: a Tuple3f is widened into a
 * three-element double array for the superclass, and the conversions narrow components 0 to 2 back
 * to float.
 */
package dkfz.math;

import javax.vecmath.Color3f;
import javax.vecmath.Tuple3f;
import javax.vecmath.Vector3f;

/**
 * Represents a 3-dimensional vector that can be converted to float based vecmath types.
 */
public class MathVector3f extends MathVector {
  
  public Vector3f toVector3f() {
    return new Vector3f( (float ) getValue( 0 ), (float ) getValue( 1 ), (float ) getValue( 2 ) );
  }

  public Color3f toColor3f() {
    return new Color3f( (float ) getValue( 0 ), (float ) getValue( 1 ), (float ) getValue( 2 ) );
  }
  
  private static final double[] toArray( Tuple3f point) {
    double[] x = new double[ 3 ];
    x[ 0 ] = point.x;
    x[ 1 ] = point.y;
    x[ 2 ] = point.z;
    return x;
  }

  /**
   * Copies v at its own dimension, so the conversions need at least three components.
   */
  public MathVector3f( MathVector v) {
    super( v );
  }

  public MathVector3f( Tuple3f v ) {
    super( toArray( v) );
  }

}
