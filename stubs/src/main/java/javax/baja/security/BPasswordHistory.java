// Stand-in for the host framework's record of earlier passwords (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPasswordHistory
  extends BStruct
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordHistory.class);
}
