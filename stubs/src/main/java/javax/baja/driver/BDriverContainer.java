// Stand-in for the host framework's container of a station's driver networks (driver module absent).
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDriverContainer
  extends BComponent
  implements javax.baja.sys.BIService
{
  /** The station's drivers are found as a service. */
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDriverContainer.class);
}
