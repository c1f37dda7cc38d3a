// Stand-in for the Orbital library class orbital.util.Setops, written from this project's callers.
package orbital.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import orbital.logic.functor.Function;
import orbital.logic.functor.Predicate;

/**
 * Operations on collections.
 */
public final class Setops {
  /**
   * Returns the images under what of the elements of from that satisfy where, as a list in the
   * iteration order of from; duplicates are kept.
   */
  public static Collection select(Function what, Collection from, Predicate where) {
    List result = new ArrayList();
    for (Iterator i = from.iterator(); i.hasNext();) {
      Object o = i.next();
      if (where.apply(o))
        result.add(what.apply(o));
    }
    return result;
  }

  private Setops() {
  }
}
