package dkfz.math;

import java.text.DecimalFormat;

/**
 * A class representing spherical polar coordinates to be used for computational geometry
 * in 3D with points or vectors. This class is primary used as a result or argument of a 
 * geometric calculation. Angles are always given or got in rad.
 */

public class SphericalPolar {

  /**
   * " rad" is a literal suffix: 1.5 formats as "1.500000 rad".
   */
  private static DecimalFormat radFmt = new DecimalFormat( "0.000000 rad" );
  private static DecimalFormat decFmt = new DecimalFormat( "0.000000" );

  /**
   * No range is enforced on these fields; the setters accept any value, including a negative
   * radius.
   */
  private double radius;
  private double thetarad;
  private double phirad;
  
  /**
   * Returns the radius component.
   * @return the radius component
   */
  public double getRadius() {
    return radius;
  }
  
  /**
   * Sets the radius component.
   * @param radius the value for the radius component
   */
  public void setRadius( double radius) {
    this.radius = radius;
  }
  
  /**
   * Returns the theta spherical polar coordinate (in rad).
   * @return the theta coordinate
   */
  public double getTheta() {
    return thetarad;
  }
  
  /**
   * Sets the theta spherical polar coordinate (in rad).
   * @param thetarad the theta coordinate
   */
  public void setTheta( double thetarad) {
    this.thetarad = thetarad;
  }
  
  /**
   * Returns the phi spherical polar coordinate (in rad).
   * @return the phi coordinate
   */
  public double getPhi() {
    return phirad;
  }
  
  /**
   * Sets the  phi spherical polar coordinate (in rad).
   * @param phirad the phi coordinate
   */
  public void setPhi( double phirad) {
    this.phirad = phirad;
  }
  
  /**
   * The order is radius, theta, phi, with the angles in radians.
   */
  public double[] toDoubleArray() {
    double[] x = new double[ 3 ];
    x[ 0 ] = radius;
    x[ 1 ] = thetarad;
    x[ 2 ] = phirad;
    return x;
  }
  
  public String toString() {
    // "rad" follows the value without a space, e.g. "(1.0, 0.5rad, 0.0rad)".
    return "(" + radius + ", " + thetarad + "rad, " + phirad + "rad)";
  }

  public String toFormattedString() {
    // Example: (1, 0.5, 0) gives "(1.000000, 0.500000 rad, 0.000000 rad)".
    return "(" + decFmt.format( radius ) + ", " + radFmt.format( thetarad ) + ", " + radFmt.format( phirad ) + ')';
  }

  /**
   * Constructs the origin of spherical polar coordinates.
   */
  public SphericalPolar() {
    radius = 0.;
    thetarad = 0.;
    phirad = 0.;
  }

  /**
   * Constructs a point in spherical polar coordinates.
   * @param radius the radius value
   * @param thetarad the theta value as an angle in rad
   * @param phirad the phi value as an angle in rad
   * @see #setRadius( double)
   * @see #setTheta( double)
   * @see #setPhi( double)
   */
  public SphericalPolar( double radius, double thetarad, double phirad) {
    this.radius = radius;
    this.thetarad = thetarad;
    this.phirad = phirad;
  }

  /**
   * Constructs a spherical polar point as a clone of another point
   * in spherical polar coordinates.
   * @param sphpolpt a point in spherical polar coordinates as a template
   */
  public SphericalPolar( SphericalPolar sphpolpt) {
    // Only three doubles are copied, so the two points share no state.
    radius = sphpolpt.getRadius();
    thetarad = sphpolpt.getTheta();
    phirad = sphpolpt.getPhi();
  }

}
