// Stand-in for the BACnet operator workstation's local device (bacnetOws module absent).
package com.tridium.bacnetOws;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalBacnetOwsDevice
  extends BLocalBacnetDevice
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.make(8, 0x3FFFFF), null);
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }

  public static final Property modelName = newProperty(Flags.READONLY, "", null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalBacnetOwsDevice.class);
}
