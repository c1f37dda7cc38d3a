/*
 * Checks MathVector arithmetic, equality and angles, the projections and orthogonals of MathUtils,
 * conversion to and from SphericalPolar, and the float vectors built on javax.vecmath, using small
 * values worked by hand. One test runs isGreater from two threads with swapped arguments and fails
 * if either thread has not ended in time.
 */
package dkfz.math;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.vecmath.Color3f;
import javax.vecmath.Point4f;
import javax.vecmath.Vector3f;

import org.junit.Test;

public class MathTest {

  private static void assertVector(double[] want, MathVector v) {
    // Compared component by component, within 1e-9.
    assertArrayEquals(want, v.toDoubleArray(), 1e-9);
  }

  @Test
  public void vectorArithmetic() {
    MathVector a = new MathVector(1, 2, 3);
    MathVector b = new MathVector(4, 5, 6);
    assertVector(new double[] {5, 7, 9}, MathVector.add(a, b));
    assertVector(new double[] {3, 3, 3}, MathVector.subtract(b, a));
    assertVector(new double[] {2, 4, 6}, MathVector.scalarMultiply(2, a));
    // 1*4 + 2*5 + 3*6 = 32.
    assertEquals(32, MathVector.multiply(a, b), 0);
    // Cross product: (2*6 - 3*5, 3*4 - 1*6, 1*5 - 2*4) = (-3, 6, -3).
    assertVector(new double[] {-3, 6, -3}, MathVector.vectorMultiply(a, b));
    assertEquals(5, new MathVector(new double[] {3, 4}).getLength(), 0);
    // The lengths differ; only the directions decide the angle.
    assertEquals(Math.PI / 2, MathVector.getAngle(new MathVector(1, 0, 0), new MathVector(0, 2, 0)), 1e-12);
    MathVector c = new MathVector(new double[] {1, 2, 3, 4});
    // The instance add changes c in place, as the equality check below shows.
    c.add(new MathVector(new double[] {1, 1, 1, 1}));
    assertEquals(new MathVector(new double[] {2, 3, 4, 5}), c);
    c = new MathVector(0, 3, 4);
    // The length is 5, so the components become 3/5 and 4/5.
    c.normalize();
    assertVector(new double[] {0, 0.6, 0.8}, c);
  }

  @Test
  public void equalVectorsAsKeysAndAntiparallelAngle() {
    Set<MathVector> set = new HashSet<MathVector>();
    set.add(new MathVector(1, 2, 3));
    // Equal components must give equal hash codes for the lookup to succeed.
    assertTrue(set.contains(new MathVector(1, 2, 3)));
    // Opposite directions give exactly pi.
    assertEquals(Math.PI, MathVector.getAngle(new MathVector(1, 1, 1), new MathVector(-1, -1, -1)), 0);
  }

  @Test
  public void isGreaterWithSwappedArgumentsDoesNotDeadlock() throws InterruptedException {
    final MathVector a = new MathVector(2, 2, 2);
    final MathVector b = new MathVector(1, 1, 1);
    // A latch of two makes both threads pass await together before they start looping.
    final CountDownLatch start = new CountDownLatch(2);
    Thread[] threads = new Thread[2];
    for (int t = 0; t < 2; t++) {
      final boolean swap = t == 1;
      threads[t] = new Thread(() -> {
        start.countDown();
        try {
          start.await();
        } catch (InterruptedException e) {
          return;
        }
        for (int i = 0; i < 1000000; i++) {
          // The second thread passes the same two vectors in the other order, a million times
          // each, so that calls from both threads overlap.
          MathVector.isGreater(swap ? b : a, swap ? a : b);
        }
      });
      // Daemon threads, so a stuck one does not keep the JVM running.
      threads[t].setDaemon(true);
      threads[t].start();
    }
    for (Thread thread : threads) {
      thread.join(10000);
      // A thread still alive after ten seconds counts as a deadlock.
      assertFalse("deadlock", thread.isAlive());
    }
  }

  @Test
  public void mathUtilsProjectAndOrthogonals() {
    MathVector v = new MathVector(2, 0, 0);
    MathVector x = new MathVector(3, 4, 0);
    // x = (3, 4, 0) and v lies along the x axis: P keeps the 3 along v, and F_o the remaining (0,
    // 4, 0).
    assertVector(new double[] {3, 0, 0}, MathUtils.P(v, x));
    assertVector(new double[] {0, 4, 0}, MathUtils.F_o(v, x));
    MathVector a = new MathVector(1, 2, 3);
    // The result must be perpendicular to a.
    assertEquals(0, MathVector.multiply(a, MathUtils.AOrthogonal(a, 2, 3)), 1e-9);
    MathVector n = MathUtils.AOrthogonalNorm(a, 1, 0);
    assertEquals(0, MathVector.multiply(a, n), 1e-9);
    // AOrthogonalNorm must also give unit length.
    assertEquals(1, n.getLength(), 1e-9);
    MathVector[] corners = {new MathVector(0, 0, 0), new MathVector(1, 0, 0), new MathVector(0, 1, 0), new MathVector(0, 0, 1)};
    // The tetrahedron of the origin and the three unit points has volume 1/6.
    assertEquals(1.0 / 6, MathUtils.getTetraederVolume(corners), 1e-12);
  }

  @Test
  public void sphericalPolarRoundTrip() {
    SphericalPolar s = MathUtils.toSphericalPolar(new MathVector(1, 0, 0));
    assertEquals(1, s.getRadius(), 0);
    assertEquals(Math.PI / 2, s.getTheta(), 1e-12);
    // For the x axis the test expects both theta and phi to be pi/2.
    assertEquals(Math.PI / 2, s.getPhi(), 1e-12);
    // Includes a point on the negative z axis.
    double[][] points = {{1, 2, 3}, {-1, -2, 0.5}, {0, 0, -2}};
    for (int i = 0; i < points.length; i++) {
      MathVector v = new MathVector(points[i]);
      assertVector(points[i], MathUtils.toMathVector(MathUtils.toSphericalPolar(v)));
    }
  }

  @Test
  public void floatVectorsWithVecmath() {
    MathVector3f v = new MathVector3f(new Vector3f(1, 2, 3));
    assertEquals(new Vector3f(1, 2, 3), v.toVector3f());
    // Color3f takes the same three components.
    assertEquals(new Color3f(1, 2, 3), v.toColor3f());
    assertEquals(new Vector3f(0, 1, 0), new MathVector3f(new MathVector(0, 1, 0)).toVector3f());
    MathVector4f w = new MathVector4f(new Point4f(1, 2, 3, 4));
    // A MathVector4f equals a MathVector with the same four components.
    assertEquals(new MathVector(new double[] {1, 2, 3, 4}), w);
  }
}
