// Stand-in for the Orbital library interface orbital.logic.functor.Function, written from this
// project's callers.
package orbital.logic.functor;

/**
 * A mapping of one argument to a result.
 */
public interface Function {
  Object apply(Object arg);
}
