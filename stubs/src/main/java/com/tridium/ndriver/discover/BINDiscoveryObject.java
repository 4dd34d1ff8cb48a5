// Stand-in for the ndriver module's discovered object interface (ndriver module absent): an item or a group a discovery yields.
package com.tridium.ndriver.discover;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BINDiscoveryObject
  extends BInterface
{
  Type TYPE = Sys.loadType(BINDiscoveryObject.class);
}
