// Stand-in for the BACnet stack's folder of config objects (BACnet module absent).
package javax.baja.bacnet.config;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetConfigFolder
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetConfigFolder.class);
}
