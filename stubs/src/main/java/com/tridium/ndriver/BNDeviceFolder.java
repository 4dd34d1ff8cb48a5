// Stand-in for the ndriver module's device folder (ndriver module absent).
package com.tridium.ndriver;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNDeviceFolder
  extends BDeviceFolder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNDeviceFolder.class);
}
