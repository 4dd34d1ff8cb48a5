// Stand-in for the host framework's filter predicate (the framework core is absent).
package javax.baja.nre.util;

public interface IFilter
{
  boolean accept(Object obj);
}
