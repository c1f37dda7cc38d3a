package dkfz.math;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The <code>MathVector</code> class represents an n-dimensional vector
 * in the mathematical sense. The dimensions are numbered starting with 0.
 */

public class MathVector implements Serializable, Cloneable {
  
  // formatting string
  private static DecimalFormat fmt =  new DecimalFormat( "#######0.00" );

  /**
   * Array of dimensions of this <code>MathVector</code>
   */
  public double[] x;

  /**
   * Number of dimensions of this <code>MathVector</code>
   */
  private int dim;


  /**
   * Sets the <code>i</code>-th dimension to <code>value</code>.
   *
   * @param  i     index where to place the value.
   * @param  value value of the new component.
   */
  public void setValue( int i, double value) throws IndexOutOfBoundsException {
    // Valid indices are 0 to dim - 1; anything else throws instead of growing the vector.
    if( i >= 0 && i < dim) {
      x[ i ] = value;
    }
    else {
      throw new IndexOutOfBoundsException ("Invalid i.");
    }
  }

  /**
   * Sets the vector's components to an array of numbers.
   *
   * @param v contains the values of the components
   */
  public void setArray( double[] v) {
    // Each value goes through setValue. A longer v throws only after the first dim components are
    // written, and a shorter v leaves the remaining components unchanged.
    for (int i = 0; i < v.length; i++) {
      setValue( i, v[ i ]);
    }
  }

  /**
  * Adds vector <code>y</code> to vector <code>x</code>
  * and returns the result.
  *
  * @param x first vector
  * @param y second vector
  * @return x + y
  */
  public static MathVector add( MathVector x, MathVector y) throws ArithmeticException {
    // The size check runs before any component is read, so mismatched vectors never yield a
    // partial result.
    checkDimension( x, y);
    int k = x.getDimension();
    int n = y.getDimension();
    // The three-component case uses the 3-argument constructor; it gives the same result as the
    // loop.
    if( k == 3) {
      double x1Sum = x.getValue( 0) + y.getValue( 0);
      double x2Sum = x.getValue( 1) + y.getValue( 1);
      double x3Sum = x.getValue( 2) + y.getValue( 2);
      return new MathVector( x1Sum, x2Sum, x3Sum);
    }
    else {
      double[] sum = new double[ k ];
      for( int i = 0; i < k; i++) {
        sum[ i ]= x.getValue( i)+ y.getValue( i);
      }
      // The constructor copies sum, so the new vector owns its own array.
      MathVector xSum = new MathVector( sum );
      return xSum;
    }
  };

  /**
  * Adds vector <code>y</code> to this vector.
  *
  * @param y the vector which will be added
  */
  public void add( MathVector y) {
    checkDimension( this, y);
    // This works in place and leaves y unchanged. If y is this vector, every component doubles,
    // e.g. (1, 2) becomes (2, 4).
    for( int i = 0; i < dim; i++) {
      x[ i ] = x[ i ] + y.getValue( i);
    }
  };

  /**
  * Subtracts vector <code>y</code> from vector <code>x</code>
  * and returns the result.
  *
  * @param x first vector
  * @param y second vector
  * @return x - y
  */
  public static MathVector subtract( MathVector x, MathVector y) throws ArithmeticException {
    checkDimension( x, y);
    int k = x.getDimension();
    int n = y.getDimension();

    if( k == 3) {
      double x1Diff = x.getValue( 0) - y.getValue( 0);
      double x2Diff = x.getValue( 1) - y.getValue( 1);
      double x3Diff = x.getValue( 2) - y.getValue( 2);
      return new MathVector( x1Diff, x2Diff, x3Diff);
    }
    else {
      double[] difference = new double[ k ];
      for( int i = 0; i < k; i++) {
        difference[ i ]= x.getValue( i)- y.getValue( i);
      }
      MathVector xDiff = new MathVector( difference );
      return xDiff;
    }
  };

  /**
  * Subtracts vector <code>y</code> from this vector.
  *
  * @param y the vector which will be subtracted
  */
  public void subtract( MathVector y) {
    checkDimension( this, y);
    for( int i = 0; i < dim; i++) {
      // If y is this vector, the result is the zero vector.
      x[ i ] = x[ i ] - y.getValue( i);
    }
  };

  /**
  * Multiplies a scalar <code>a</code> with a vector <code>x</code>.
  *
  * @param a double scalar factor
  * @param x input vector
  * @return <code>ax</code> multiplied vector
  */
  public static MathVector scalarMultiply( double a, MathVector x) {
    int dim = x.getDimension();
    // A new vector is built and x is left unchanged.
    MathVector ax = new MathVector( dim);
    for( int i = 0; i < dim; i++) {
      ax.setValue( i, a * x.getValue( i));
    }
    return ax;
  }

  /**
  * Multiplies this vector with a scalar <code>a</code>.
  *
  * @param a double scalar factor
  */
  public void scalarMultiply( double a) {
    for( int i = 0; i < dim; i++) {
      x[ i ] = a * x[ i ];
    }
  }

  /**
  * Computes the scalar product of two vectors <code>x,y</code>.
  *
  * @param x vector 1
  * @param y vector 2
  * @return double scalar product
  */
  public static double multiply( MathVector x, MathVector y) throws ArithmeticException {
    checkDimension( x, y);
    int k = x.getDimension();
    int n = y.getDimension();
    double product = 0.0;
    // Example: (1, 2, 3) and (4, 5, 6) give 4 + 10 + 18 = 32.
    for( int i = 0; i < k; i++) {
      product += x.getValue( i)* y.getValue( i);
    }
    return product;
  }

  /**
  * Computes the included angle of between two vectors <code>x,y</code>.
  *
  * @param x vector 1
  * @param y vector 2
  * @return double angle between <code>x</code> and <code>y</code>
  */
  public static double getAngle( MathVector x, MathVector y) throws ArithmeticException {
    double scalar = multiply( x, y);
    double absProd = x.getLength() * y.getLength();
    double cosPhi;
    // A zero-length vector on either side throws rather than dividing by zero.
    if (absProd != 0) {
      cosPhi = scalar / absProd;
    }
    else {
      throw new ArithmeticException( "Angle undefinded because |x||y|=0");
    }
    // Rounding can push cosPhi slightly above 1 or below -1, where Math.acos returns NaN. Values
    // within 1e-10 of 1 are treated as parallel and return exactly 0.
    if (Math.abs( cosPhi - 1 ) < 1.e-10) {
      return 0.0;
    }
    else {
      // The angle is in radians, in the range 0 to PI; cosPhi just below -1 gives PI.
      double angle = Math.acos( cosPhi );
      if( cosPhi < -1 ) {
        if (-1 - cosPhi > 1.E-8) {
          throw new ArithmeticException( "x=" + x + ", y=" + y + "): angle>180" );
        }
        else {
          angle = Math.PI;
        }
      }
      return angle;
    }
  }

  /**
  * Multiplies two 3-dimensional vectors <code>x,y</code>.
  *
  * @param x vector 1
  * @param y vector 2
  * @return <code>x * y</code>
  * @throws ArithmeticException if <code>x</code> is not 3-dimensional
  */
  public static MathVector vectorMultiply( MathVector x, MathVector y) throws ArithmeticException {
    // Only x is checked, so y must also have at least three components or getValue throws.
    if( x.getDimension() != 3 ) {
      throw new ArithmeticException( "Dimension is not 3." );
    }
    else {
      double x1 = x.getValue( 0);
      double x2 = x.getValue( 1);
      double x3 = x.getValue( 2);

      double y1 = y.getValue( 0);
      double y2 = y.getValue( 1);
      double y3 = y.getValue( 2);

      // Cross product, e.g. (1, 0, 0) and (0, 1, 0) give (0, 0, 1).
      double product1 = x2 * y3 - x3 * y2;
      double product2 = x3 * y1 - x1 * y3;
      double product3 = x1 * y2 - x2 * y1;

      return new MathVector( product1, product2, product3 );
    }
  }

  /**
  * Concatenates two vectors to a new vector.
  */
  public static MathVector concat( MathVector a, MathVector b) {
    int aDim = a.getDimension();
    int bDim = b.getDimension();
    // The result has the components of a followed by those of b, e.g. (1, 2) and (3) give (1, 2,
    // 3).
    MathVector result = new MathVector( aDim + bDim);
    int i = 0;
    for( int j = 0; j < aDim; j++) {
      result.x[ i++] = a.x[ j];
    }
    for( int j = 0; j < bDim; j++) {
      result.x[ i++] = b.x[ j];
    }
    return result;
  }

  /**
   * Tests a partial ordering between two vectors <code>x</code> and <code>y</code>.
   *
   * @param x vector a
   * @param y vector b
   * @return <code>true</code> <i>iff</i> <code>x</code> is less than <code>y</code>.
   * @throws ArithmeticException if the vectors have different dimensions.
   * @see #isGreater( MathVector, MathVector)
   */
  public static boolean isLess( MathVector x, MathVector y) throws ArithmeticException {
    int dim = x.getDimension();
    int n = y.getDimension();
    // The order is strict in every component: (1, 2) is less than (2, 3), but (1, 3) is not less
    // than (2, 3). Vectors such as (1, 3) and (2, 2) are neither less nor greater.
    if( dim == n ) {
      for( int i = 0; i < dim; i++) {
        if( x.getValue( i)>= y.getValue( i)) {
          return false;
        }
      }
      return true;
    }
    else {
      throw new ArithmeticException( "Different dimensions." );
    }
  }

  /**
   * Tests a partial ordering between two vectors <code>x</code> and <code>y</code>.
   *
   * @param x vector a
   * @param y vector b
   * @return <code>true</code> <i>iff</i> <code>x</code> is greater than <code>y</code>.
   * @throws ArithmeticException if the vectors have different dimensions.
   * @see #isLess( MathVector, MathVector)
   */
  public static boolean isGreater( MathVector x, MathVector y) throws ArithmeticException {
    int dim = x.getDimension();
    int n = y.getDimension();
    if( dim == n ) {
      // The monitors are taken in identity hash order, so calls with swapped arguments take them in
      // the same order and cannot deadlock; equal hashes hold the class lock around both.
      int hx = System.identityHashCode( x), hy = System.identityHashCode( y);
      boolean xFirst = hx <= hy;
      boolean tie = hx == hy;
      synchronized( tie ? MathVector.class : ( xFirst ? x : y)) {
        synchronized( xFirst ? x : y) {
          synchronized( xFirst ? y : x) {
            for( int i = 0; i < dim; i++) {
              if( x.getValue( i)<= y.getValue( i)) {
                return false;
              }
            }
            return true;
          }
        }
      }
    }
    else {
      throw new ArithmeticException( "Different dimensions." );
    }
  }

  /**
  * return Length of this vector
  */
  public double getLength() {
    try {
      // The length is the square root of the vector's dot product with itself, e.g. (3, 4) gives
      // 5.
      return Math.sqrt( multiply( this, this ) );
    }
    catch( ArithmeticException exc) {
      throw new ArithmeticException( "Root is negative: " + this );
    }
  }

  /**
  * Normalizes this vector.
  *
  * @throws ArithmeticException if the vector is the 0-vector
  */
  public void normalize() throws ArithmeticException {
    double norm = getLength();
    // Only an exact zero length is rejected; very small lengths are still divided by.
    if (norm != 0) {
      scalarMultiply( 1/norm );
    }
    else {
      throw new ArithmeticException( "Cannot normalize a 0 vector." );
    }
  }

  /**
  * Returns the normalized vector of this vector.
  *
  * @return normalized vector
  * @throws ArithmeticException if the vector is the 0-vector
  */
  public MathVector getNormalize() throws ArithmeticException {
    double norm = getLength();
    if( norm != 0 ) {
      // Unlike normalize, this returns a new vector and leaves this one unchanged.
      return scalarMultiply( 1 / norm, this );
    }
    else {
      throw new ArithmeticException( "Cannot normalize a 0 vector." );
    }
  }

  /**
  * Returns the value of i-th dimension.
  *
  * @param i dimension
  * @return value of i-th dimensions
  */
  public double getValue( int i) throws IndexOutOfBoundsException {
    // There is no check against dim; an index outside the array makes the array access throw.
    return x[ i ];
  }

  /**
  * Tests if this vector is a 0-vector.
  *
  * @return <code>true</code> <i>iff</i> vector is 0-vector.
  */
  public synchronized boolean isZero() {
    // Since -0.0 != 0 is false, negative zero counts as zero. A NaN component makes the vector
    // non-zero.
    for( int i = 0; i < dim; i++) {
      if( x[ i] != 0 ) {
        return false;
      }
    }
    return true;
  }

  /**
  * Returns the dimension corresponding to this math vector.
  *
  * @return dimension
  */
  public int getDimension() {
    return dim;
  }

  /**
   * Each component is narrowed to float, which can lose precision.
   */
  public float[] toFloatArray() {
    float[] floatVector = new float[ dim ];
    for( int i = 0; i < dim; i++) {
      floatVector[ i ]= (float) x[ i ];
    }
    return floatVector;
  }

  public double[] toDoubleArray() {
    double[] doubleVector = new double[ dim ];
    for( int i = 0; i < dim; i++) {
      doubleVector[ i ]= x[ i ];
    }
    return doubleVector;
  }
  
  /**
   * Tests if this vector is equal to another one.
   * 
   * @param obj the other object to compare, which must be a MathVector
   * @return <code>true</code> <i>iff</i> both vectors have the same dimension and components
   */
  public boolean equals( Object obj) {
    // instanceof is false for null, so null returns false. A subclass instance with the same
    // components compares equal.
    if( ! ( obj instanceof MathVector ) ) {
      return false;
    }
    MathVector other = (MathVector) obj;
    int n = other.getDimension();
    if( dim != n ) {
      return false;
    }
    for( int i = 0; i < dim; i++) {
      // Because of !=, NaN components never match and 0.0 matches -0.0.
      if( x[ i ] != other.getValue( i ) ) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns a hash code consistent with <code>equals</code>: equal vectors have equal hash codes.
   */
  public int hashCode() {
    int hash = dim;
    for( int i = 0; i < dim; i++) {
      // Adding 0.0 turns -0.0 into 0.0, as equals treats them as the same component.
      hash = 31 * hash + Double.hashCode( x[ i ] + 0.0 );
    }
    return hash;
  }

  /**
  * For easier printing, convert to string.
  */
  public synchronized String toString() {
    // The single-component form puts spaces inside the parentheses, e.g. "( 1.0 )"; longer vectors
    // print as "(1.0, 2.0)".
    if( dim == 1) {
      return "( " + x[ 0] + " )" ;
    }
    StringBuffer stb = new StringBuffer( "(" );
    for( int i = 0; i < ( dim - 1 ); i++) {
      stb.append( x[ i ]);
      stb.append( ", " );
    }
    stb.append( x[ dim - 1 ]);
    stb.append( ")" );
    return stb.toString();
  }

  /**
  * Returns the vector as a formatted  string.
  */
  public String toFormattedString() {
    // fmt always shows two decimals, e.g. 0.5 gives "0.50" and 3.14159 gives "3.14".
    if( dim == 1) {
      return "( " + fmt.format (x[ 0 ]) + " )" ;
    }
    StringBuffer stb = new StringBuffer( "(" );
    for( int i = 0; i < ( dim - 1 ); i++) {
      stb.append( fmt.format( x[i] ));
      stb.append( ", " );
    }
    stb.append( fmt.format( x[dim-1] ));
    stb.append( ")" );
    return stb.toString();
  }
  
  /**
   * Each component is boxed as a Double, in index order.
   */
  public List asList() {
    List list = new ArrayList( x.length );
    for( int i = 0; i < x.length; i++ ) {
      list.add( new Double( x[ i ] ) );
    }
    return list;
  }
  
  /**
   * returns a clone of this.
   */
  public Object clone() {
    // The copy constructor gives the clone its own array, so changes to it do not reach this
    // vector.
    return new MathVector( this);
  }

  /**
   * Checks if two vectors have different dimensions, then it
   * throws an <code>ArithmeticException</code>.
   *
   * @param u first vector
   * @param v second vector
   * @throws ArithmeticException if <code>u</code> and <code>v</code> have different dimensions
   */
  private final static void checkDimension( MathVector u, MathVector v) {
    if ( u.getDimension() != v.getDimension() ) {
      // The message embeds both vectors through toString.
      throw new ArithmeticException( "Vectors have different sizes: " + u + ", " + v );
    }
  }

  /**
   * Returns two of the infinitely many vectors normal to this math vector as math vector array.
   *
   * @return math vector
   */
  public MathVector[] getOrthogonals() {
    // Components 0 to 2 are set and vectorMultiply is used, so this needs a 3-dimensional vector.
    MathVector[] ortho = new MathVector[ 2 ];
    MathVector help = (MathVector) clone();
    // choose a non-parallel random vector
    boolean parallel;
    do {
      for( int i = 0; i < 3; i ++ ) {
        // Random components lie in [0.1, 1.1), so the divisions below never divide by zero through
        // help.
        help.setValue( i, Math.random() + 0.1 );
      }
      parallel = false;
      for( int i = 0; i < 2; i ++ ) {
        for( int j = i; j < 3; j ++ ) {
          if( this.getValue( i ) / help.getValue( i ) != this.getValue( j ) / help.getValue( j ) ) {
            parallel = true;
            break;
          }
        }
      }
    }
    while( ! parallel );
    // make the random vector orthogonal to this vector
    help.subtract( scalarMultiply( multiply( help, this ) / multiply( this, this ), this ) );
    // Example: help (1, 1, 0) and this (1, 0, 0) give (0, 1, 0) after subtracting the projection.
    // Neither result is normalized.
    ortho[0] = help;
    // Continuing the example, the cross product of (0, 1, 0) and (1, 0, 0) is (0, 0, -1),
    // orthogonal to both.
    ortho[1] = vectorMultiply( ortho[0], this );
    return ortho;
  }


  /**
   * Creates an n-dimensional vector with zeros in the components.
   *
   * @param  n number of dimensions
   */
  public MathVector( int n) {
    // Every vector has at least one component, which toString and toFormattedString rely on when
    // reading x[dim - 1].
    if( n < 1 ) {
      throw new ArithmeticException( "Dimension must not be < 1." );
    }
    else {
      this.dim = n;
      x = new double[ this.dim ];
      for( int i = 0; i < this.dim; i++) {
        x[ i ]= 0.0;
      }
    }
  }

  /**
   * Creates a 3-dimensional vector.
   *
   * @param  x1 value of <code>x[0]</code>
   * @param  x2 value of <code>x[1]</code>
   * @param  x3 value of <code>x[2]</code>
   */
  public MathVector( double x1, double x2, double x3) {
    this( 3 );
    this.x[ 0 ]= x1;
    this.x[ 1 ]= x2;
    this.x[ 2 ]= x3;
  }

  /**
   * Creates an <code>n</code>-dimensional vector.
   *
   * @param  y array of vector components
   */
  public MathVector( double[] y) {
    // The components are copied, so later changes to y do not affect this vector. An empty y
    // throws.
    this( y.length );
    for( int i=0; i < dim; i++) {
      x[ i ]= y[ i ];
    }
  }

  /**
   * Creates a new MathVector as a clone of another MathVector.
   * 
   * @param other the vector to clone
   */
  public MathVector( MathVector other ) {
    // other already has at least one component, so no dimension check is repeated.
    dim = other.getDimension();
    x = new double[ dim ];
    for( int i = 0; i < dim; i++ ) {
      x[ i ] = other.getValue( i );
    }
  }

} // MathVector
