// Stand-in for the host framework's server port (firewall module absent): the port a service listens on, as a component whose public port can be linked.
package javax.baja.firewall;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BServerPort
  extends BComponent
{
  public static final Property publicServerPort = newProperty(0, 0, null);
  public int getPublicServerPort() { return getInt(publicServerPort); }
  public void setPublicServerPort(int v) { setInt(publicServerPort, v, null); }

  /** The port the server socket binds to: the public port, as no forwarding is set up here. */
  public int getBindingPort() { return getPublicServerPort(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServerPort.class);
}
