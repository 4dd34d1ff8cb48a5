// Stand-in for the host framework's filter that takes a context (the framework core is absent).
package javax.baja.util;

import javax.baja.sys.Context;

public interface IContextFilter
{
  boolean accept(Object obj, Context cx);

  default boolean accept(Object obj) { return accept(obj, null); }
}
