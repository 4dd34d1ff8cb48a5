// Stand-in for the BACnet server's descriptor of an exported point (bacnet module absent): a BACnet client's write of the present value reaches the point.
package javax.baja.bacnet.export;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetPointDescriptor
  extends BComponent
  implements BIBacnetExportObject
{
  public static final Property objectOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getObjectOrd() { return (BOrd)get(objectOrd); }
  public void setObjectOrd(BOrd v, Context cx) { set(objectOrd, v, cx); }

  public static final Property objectName = newProperty(0, "", null);
  public String getObjectName() { return getString(objectName); }
  public void setObjectName(String v) { setString(objectName, v, null); }

  public static final Property description = newProperty(0, "", null);
  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }

  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetPointDescriptor.class);

  public BOrd getPointOrd() { return getObjectOrd(); }

  /** The exported point, or null when its ord does not resolve. */
  public BObject getObject()
  {
    try { return getObjectOrd().isNull() ? null : getObjectOrd().get(this); }
    catch (Exception e) { return null; }
  }

  /** Lets BACnet clients write the point at the priorities named, one bacnetValueIn slot each. */
  public void makeWritable(BString priorities)
  {
    for (int i = 1; i <= 16; i++)
      if (get("bacnetValueIn" + i) == null) add("bacnetValueIn" + i, BString.make(""));
  }
}
