// Stand-in for the host framework's host node (a machine under the nav root) (the framework core is absent).
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHost
  extends BComponent
{
  public abstract String getHostName();
  public String getHostname() { return getHostName(); }

  public BOrd getAbsoluteOrd() { return getNavOrd(); }

  public static final Type TYPE = Sys.loadType(BHost.class);
}
