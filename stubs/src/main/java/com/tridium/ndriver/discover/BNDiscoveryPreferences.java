// Stand-in for the ndriver module's discovery preferences (module absent): names the type of the discovered leaves.
package com.tridium.ndriver.discover;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNDiscoveryPreferences
  extends BStruct
{
  /** The type of the items a discovery yields, none unless a driver says. */
  public Type getDiscoveryLeafType() { return null; }

  /** True when a discovery repeats its passes while they find items; one pass unless a driver says. */
  public boolean isMultiStep() { return false; }

  /** True when the user asked not to be shown the preferences before each discovery. */
  public boolean getDoNotAskAgain() { return getBoolean(doNotAskAgain); }
  public static final javax.baja.sys.Property doNotAskAgain = newProperty(0, false, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNDiscoveryPreferences.class);
}
