// Stand-in for the BACnet server's descriptor of an exported AnalogValue object (bacnet module absent).
package javax.baja.bacnet.export;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetAnalogValueDescriptor
  extends BBacnetPointDescriptor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAnalogValueDescriptor.class);
}
