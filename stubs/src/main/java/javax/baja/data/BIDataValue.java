// Stand-in for the host framework's interface of values a tag may hold (the framework core is absent).
package javax.baja.data;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDataValue
  extends BInterface
{
  Type TYPE = Sys.loadType(BIDataValue.class);

  /** The value's text for a context. */
  default String toString(javax.baja.sys.Context cx) { return toString(); }

  /** Whether the other value is the same value. */
  default boolean equivalent(Object o) { return equals(o); }

  /** The value's text form; a simple value's own encoding. */
  default String encodeToString() throws java.io.IOException { return this instanceof javax.baja.sys.BSimple ? ((javax.baja.sys.BSimple)this).encodeToString() : toString(); }
}
