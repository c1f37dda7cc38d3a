package dkfz.math;

/** Math utiltities.
  * @see MathVector
  */
public class MathUtils {

  /** Projects the mathvector x on v. */
  public static MathVector P(MathVector v, MathVector x) throws ArithmeticException {
    // Both vectors must be non-zero, even though a zero x would project to zero.
    double vLength = v.getLength();
    if (vLength ==  0)
      throw new ArithmeticException("|x|=0");
    if (x.getLength() == 0)
      throw new ArithmeticException("|a|=0");

    // Scale factor (v·x)/|v|². For v=(2,0,0) and x=(3,4,0): 6/4=1.5, result (3,0,0).
    double scale = MathVector.multiply(v, x) / (vLength * vLength);
    return MathVector.scalarMultiply(scale, v);
  }

  /** Component of vector a orthogonal to the vector v. */
  public static MathVector F_o(MathVector v, MathVector a) throws ArithmeticException {
    // For the same example, a=(3,4,0) leaves (0,4,0).
    MathVector p = P(v, a);
    return MathVector.subtract(a, p);
  }

  /** Some vector perpendicular to a.<br />
    * The vector is not normalized!
    * @see #AOrthogonal(MathVector, double, double)
    * @see #AOrthogonalNorm
    */
  public static MathVector AOrthogonal(MathVector a) throws ArithmeticException {
    return AOrthogonal(a, (double)1, (double)0);
  }

  /** Each vector a is orthogonal to infinite other vectors, as long as a is in 3-dimensional space.<br />
    * This method returns a vector v orthogonal to a, that is a linear combination (add) from the vectors k1 and k2,
    * as weights with x and y times k1 and k2, as long as dim(a)=3.<br />
    * The vector is not normalized!
    * @see #AOrthogonal(MathVector)
    * @see #AOrthogonalNorm
    */
  public static MathVector AOrthogonal(MathVector a, double x, double y) throws ArithmeticException {
    if (a.getDimension() != 3)
      throw new ArithmeticException("Dimension must be 3");
    MathVector k1, k2;

    double a1= a.getValue(0);
    double a2= a.getValue(1);
    double a3= a.getValue(2);
    k1=null;
    k2=null;

    // With a1 non-zero, k1 is chosen so that a·k1 = -(a2+a3)+a2+a3 = 0. With a1 zero, (1,0,0) is
    // orthogonal already. k2 uses the same rule on a2. For a=(1,1,1), k1=(-2,1,1) and k2=(1,-2,1).
    if (a1!=0) {
      k1 = new MathVector(-(a2+a3)/a1, 1, 1);
    } else
      k1 = new MathVector(1, 0, 0);

    if (a2!=0) {
      k2 = new MathVector(1, -(a1+a3)/a2, 1);
    } else
      k2 = new MathVector(0, 1, 0);

    return MathVector.add(MathVector.scalarMultiply(x,k1)
            ,MathVector.scalarMultiply(y,k2));
  }

  /**
   * Vector perpendicular to a, combined with the weights x and y from two
   * normalized vectors orthogonal to a (the second one being a x k1).
   */
  public static MathVector AOrthogonalNorm(MathVector a, double x, double y) throws ArithmeticException {
    if (a.getDimension() != 3)
      throw new ArithmeticException("Dimension must be 3");
    MathVector k1 = null, k2 = null;

    double a1 = a.getValue(0);
    double a2 = a.getValue(1);
    double a3 = a.getValue(2);
    if (a1 != 0) {
      k1 = new MathVector(-(a2 + a3) / a1, 1, 1);
    } else {
      k1 = new MathVector(1, 0, 0);
    }
    // The cross product is orthogonal to both a and k1. It is taken before normalizing, so only
    // the direction of k1 matters.
    k2 = MathVector.vectorMultiply(a, k1);
    k1.normalize();
    k2.normalize();
    return MathVector.add(
      MathVector.scalarMultiply(x, k1),
      MathVector.scalarMultiply(y, k2));
  }


  /** Calculates volume of tetraeder.
    * @param mv the 4 corner vectors
    * @return volume of tetraeder
    */
  public static double getTetraederVolume(MathVector[] mv) {
    double a1 = mv[0].getValue(0);
    double a2 = mv[0].getValue(1);
    double a3 = mv[0].getValue(2);
    double b1 = mv[1].getValue(0);
    double b2 = mv[1].getValue(1);
    double b3 = mv[1].getValue(2);
    double c1 = mv[2].getValue(0);
    double c2 = mv[2].getValue(1);
    double c3 = mv[2].getValue(2);
    double d1 = mv[3].getValue(0);
    double d2 = mv[3].getValue(1);
    double d3 = mv[3].getValue(2);
    double u1 = a1 - b1, u2 = a2 - b2, u3 = a3 - b3;
    double v1 = a1 - c1, v2 = a2 - c2, v3 = a3 - c3;
    double w1 = a1 - d1, w2 = a2 - d2, w3 = a3 - d3;
    // One sixth of the scalar triple product of the edge vectors from corner 0. It needs at least
    // four vectors with three components. Corners at the origin and the three unit points give
    // 1/6.
    double d = 0.16666666666666666*(u1 * v2 * w3 + u2 * v3 * w1 + u3 * v1 * w2
                 - u3 * v2 * w1 - u1 * v3 * w2 - u2 * v1 * w3);
    return (d > 0 ? d : -d);
  }

  /** Transforms a MathVector to a SphericalPolar coordinate.
    * @param v a 3-dimensional MathVector
    */
  public static SphericalPolar toSphericalPolar(MathVector v) throws ArithmeticException {
    if (v.getDimension() != 3)
      throw new ArithmeticException("Dimension must be 3");
    double x = v.getValue(0);
    double y = v.getValue(1);
    double z = v.getValue(2);
    return toSphericalPolar(x, y, z);
  }

  /** Transforms a x/y/z to a SphericalPolar coordinate.
    * @param x x-value
    * @param y y-value
    * @param z z-value
    */
  public static SphericalPolar toSphericalPolar(double x, double y, double z) {
    double r = 0;
    double theta = 0;
    double fi = 0;

    // The zero vector maps to r=theta=fi=0.
    if (x == 0 && y == 0 && z == 0) {
      //Zeros everywhere, for zero-Vectors
    } else {
    double xSq = x * x;
    double ySq = y * y;
    double zSq = z * z;

    r = Math.sqrt(xSq + ySq + zSq);

    // Theta is measured from the y axis; y==0 gives pi/2, the same as acos(0).
    if (y == 0)
      theta = Math.PI / 2;
    else
      theta = Math.acos(y / r);

    // Fi is the angle from the z axis in the z-x plane, in [0, 2pi); negative x takes the upper
    // half. (1,0,0) gives r=1, theta=pi/2, fi=pi/2.
    if (z == 0 && x == 0) {
      fi = 0;
    } else if (x < 0)
      fi = 2 * Math.PI - Math.acos(z / Math.sqrt(zSq + xSq));
    else
      fi = Math.acos(z / Math.sqrt(zSq + xSq));
    }
    return new SphericalPolar(r, theta, fi);
  }

  /**
   * Transforms a SphericalPolar coordinate to a MathVector.
   * @param sph a SphericalPolar coordinate
   * @see dkfz.math.SphericalPolar
   */
  public static MathVector toMathVector(SphericalPolar sph) {
    return toMathVector(sph.getRadius(), sph.getTheta(), sph.getPhi());
  }

  /**
   * Transforms a SphericalPolar coordinate to a MathVector.
   * Normally this method would be equivalent to
   * <code>MathUtils.toMathVector(new SphericalPolar(r, theta, phi))</code>.
   * @param r r of the SphericalPolar
   * @param theta theta of the SphericalPolar
   * @param phi phi of SphericalPolar
   */
  public static MathVector toMathVector(double r, double theta, double phi) {
    // Inverse of toSphericalPolar with y as the polar axis. The result is returned as (b, c, a) =
    // (x, y, z).
    double a = r * Math.sin(theta) * Math.cos(phi);
    double b = r * Math.sin(theta) * Math.sin(phi);
    double c = r * Math.cos(theta);

    // Rounding noise such as cos(pi/2)≈6e-17 is snapped to exact 0, and values within 1e-10 of ±1
    // are snapped to ±1. (1, pi/2, pi/2) thus gives exactly (1,0,0).
    if (Math.abs(b) < 1E-10)
    b = 0;
    if (Math.abs(c) < 1E-10)
    c = 0;
    if (Math.abs(a) < 1E-10)
    a = 0;

    if (sign(b) == 1 && Math.abs(b - 1) < 1E-10)
      b = 1;
    else if (sign(b) == -1 && Math.abs(b + 1) < 1E-10)
      b = -1;

    if (sign(c) == 1 && Math.abs(c - 1) < 1E-10)
      c = 1;
    else if (sign(c) == -1 && Math.abs(c + 1) < 1E-10)
      c = -1;

   if (sign(a) == 1 && Math.abs(a - 1) < 1E-10)
      a = 1;
    else if (sign(a) == -1 && Math.abs(a + 1) < 1E-10)
      a = -1;

    return new MathVector(b, c, a);
  }

  /** sign of value
    * @param value a numeric value
    * @return predicate
    * @see java.lang.Math
    */
  public static int sign(double value) {
    // Values within ±0.0001 count as 0; sign(0.00005) is 0.
    return value < -0.0001 ? -1 : value > 0.0001 ? 1 : 0;
  }
}
