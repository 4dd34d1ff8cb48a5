// Stand-in for the host framework's service container under its own package (the framework core is absent): the station's container of services.
package javax.baja.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BServiceContainer
  extends javax.baja.sys.BServiceContainer
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServiceContainer.class);
}
