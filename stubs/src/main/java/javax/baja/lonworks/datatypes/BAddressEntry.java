// Stand-in for the LonWorks driver's address table entry (driver module absent): where a node's bound variables send, a subnet/node or a group, and how.
package javax.baja.lonworks.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BAddressEntry
  extends BStruct
  implements BIAddressEntry
{
  public static final Property domainIndex = newProperty(0, 0, null);
  public static final Property subnetNode = newProperty(0, BSubnetNode.DEFAULT, null);
  /** The group sent to; -1 when the entry names a subnet/node. */
  public static final Property group = newProperty(0, -1, null);
  public static final Property retryCount = newProperty(0, 3, null);
  /** The time, in milliseconds, before a retry. */
  public static final Property transmitTimer = newProperty(0, 64, null);

  public String toString(Context cx)
  {
    int g = getInt(group);
    return (g < 0 ? "subnet/node " + get(subnetNode) : "group " + g) + ", domain " + getInt(domainIndex)
      + ", " + getInt(retryCount) + " retries, transmit timer " + getInt(transmitTimer) + " ms";
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAddressEntry.class);
}
