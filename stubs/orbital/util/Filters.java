// Stand-in for the Orbital library class orbital.util.Filters, written from this project's callers.
package orbital.util;

import orbital.logic.functor.Function;

/**
 * Ready-made functions for {@link Setops#select}.
 */
public final class Filters {
  /** The identity: selects the elements themselves. */
  public static final Function all = new Function() {
      public Object apply(Object arg) {
        return arg;
      }
    };

  private Filters() {
  }
}
