// Stand-in for the host framework's value converter base class (the framework core is absent).
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BConverter
  extends BSingleton
{
  /** Converts from into a value of to's type. */
  public abstract BObject convert(BObject from, BObject to, Context cx);

  public BObject convert(BObject from, BObject to) { return convert(from, to, null); }

  /** Whether the registry lists this converter among the adapters of values of from to values of to. */
  public boolean isAdapter(javax.baja.registry.TypeInfo from, javax.baja.registry.TypeInfo to) { return false; }

  public static final Type TYPE = Sys.loadType(BConverter.class);
}
