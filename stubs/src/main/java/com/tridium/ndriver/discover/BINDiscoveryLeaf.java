// Stand-in for the ndriver module's discovered leaf interface (module absent): an item a discovery found that a database component can be made from.
package com.tridium.ndriver.discover;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BINDiscoveryLeaf
  extends BInterface
{
  Type TYPE = Sys.loadType(BINDiscoveryLeaf.class);

  /** True when the database component already stands for the item. */
  boolean isExisting(javax.baja.sys.BComponent target);
}
