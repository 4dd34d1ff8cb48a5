// Stand-in for the BACnet stack's Access Door object (BACnet module absent).
package javax.baja.bacnet.config;

import javax.baja.bacnet.BBacnetObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetAccessDoor
  extends BBacnetObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAccessDoor.class);
}
