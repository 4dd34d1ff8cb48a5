// Stand-in for the ndriver module's points extension of a device (ndriver module absent).
package com.tridium.ndriver.point;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNPointDeviceExt
  extends BPointDeviceExt
{
  /** The points a discovery with the preferences finds in the device; none unless the driver looks. */
  public com.tridium.ndriver.discover.BINDiscoveryObject[] getDiscoveryObjects(com.tridium.ndriver.discover.BNDiscoveryPreferences prefs)
    throws Exception
  {
    return new com.tridium.ndriver.discover.BINDiscoveryObject[0];
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNPointDeviceExt.class);
}
