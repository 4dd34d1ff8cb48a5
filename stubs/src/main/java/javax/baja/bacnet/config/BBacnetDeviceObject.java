// Stand-in for the BACnet stack's Device object (BACnet module absent): the device object's identity and capability properties.
package javax.baja.bacnet.config;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDeviceObject
  extends BComponent
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  public static final Property maxAPDULengthAccepted = newProperty(0, 1476, null);
  public static final Property segmentationSupported = newProperty(0, "noSegmentation", null);
  public static final Property vendorName = newProperty(0, "", null);
  public static final Property modelName = newProperty(0, "", null);
  public static final Property protocolRevision = newProperty(0, 0, null);
  public static final Property firmwareRevision = newProperty(0, "", null);
  public static final Property applicationSoftwareVersion = newProperty(0, "", null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDeviceObject.class);
}
