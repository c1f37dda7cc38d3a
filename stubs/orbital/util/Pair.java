// Stand-in for the Orbital library class orbital.util.Pair, written from this project's callers.
package orbital.util;

/**
 * Two objects held in the public fields A and B.
 */
public class Pair {
  public Object A;
  public Object B;

  public Pair(Object a, Object b) {
    A = a;
    B = b;
  }

  public String toString() {
    return "(" + A + "," + B + ")";
  }
}
