// Stand-in for the Orbital library interface orbital.logic.functor.Predicate, written from this
// project's callers.
package orbital.logic.functor;

/**
 * A test on one argument.
 */
public interface Predicate {
  boolean apply(Object arg);
}
