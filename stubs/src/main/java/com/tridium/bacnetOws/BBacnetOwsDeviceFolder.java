// Stand-in for the BACnet operator workstation's device folder (bacnetOws module absent).
package com.tridium.bacnetOws;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetOwsDeviceFolder
  extends BDeviceFolder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetOwsDeviceFolder.class);
}
