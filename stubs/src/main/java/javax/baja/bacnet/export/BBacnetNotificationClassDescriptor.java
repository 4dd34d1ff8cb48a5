// Stand-in for the BACnet server's notification class export (BACnet module absent): exports an alarm class of the station under a notification class object.
package javax.baja.bacnet.export;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNotificationClassDescriptor
  extends BBacnetPointDescriptor
{
  /** The alarm class exported: the component at the descriptor's object ord. */
  public BComponent getAlarmClass() { return (BComponent)getObjectOrd().get(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNotificationClassDescriptor.class);
}
