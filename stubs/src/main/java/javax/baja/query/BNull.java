// Stand-in for the host framework's query null value (module absent): the one value that stands for "no value".
package javax.baja.query;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNull
  extends BSimple
{
  public static final BNull NULL = new BNull();
  public static final BNull DEFAULT = NULL;

  private BNull() {}

  public boolean isNull() { return true; }
  public String encodeToString() { return "null"; }
  public BObject decodeFromString(String s) { return NULL; }
  public String toString(Context cx) { return "null"; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNull.class);
}
