// Stand-in for the host framework's filter predicate (the framework core is absent).
package javax.baja.nre.util;

public interface IFilter
  extends java.util.function.Predicate<Object>
{
  boolean accept(Object obj);

  /** A filter is the predicate of what it accepts. */
  default boolean test(Object obj) { return accept(obj); }
}
