// Stand-in for the ndriver module's discovered point (ndriver module absent): a point already stands for the item when it bears the item's name.
package com.tridium.ndriver.discover;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNPointDiscoveryLeaf
  extends BNDiscoveryLeaf
{
  public boolean isExisting(BComponent target)
  {
    return getDiscoveryName().equals(target.getName());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNPointDiscoveryLeaf.class);
}
