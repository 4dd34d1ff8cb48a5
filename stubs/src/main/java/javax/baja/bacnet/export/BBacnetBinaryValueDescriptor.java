// Stand-in for the BACnet server's descriptor of an exported BinaryValue object (bacnet module absent).
package javax.baja.bacnet.export;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetBinaryValueDescriptor
  extends BBacnetPointDescriptor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetBinaryValueDescriptor.class);
}
