// Stand-in for the host framework's local host: the root that ords resolve from (the framework core is absent).
package javax.baja.naming;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLocalHost
  extends BHost
{
  public static final BLocalHost INSTANCE = new BLocalHost();

  private BLocalHost() {}

  public String getHostName() { return "localhost"; }
  public BOrd getNavOrd() { return BOrd.make("local:"); }
  public String getNavName() { return "local"; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalHost.class);
}
