// Stand-in for the LonWorks driver's dynamic device support (driver module absent).
package com.tridium.lonworks.device;

import javax.baja.lonworks.londata.BLonData;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;

public final class DynaDev
{
  private DynaDev() {}

  /** The data's elements are marked as not needing an acknowledged update. */
  public static void setNonCritical(BLonData data)
  {
    for (Property p : data.getPropertiesArray()) if (p.isDynamic()) data.setFlags(p, data.getFlags(p) | Flags.TRANSIENT);
  }
}
