/*
 * Discovery preferences for XProtect events whose only change from the base preferences is naming
 * BXProtectEventDiscoveryLeaf as the leaf type, so discovered entries are created as XProtect
 * event leaves.
 */
package com.tridium.xprotect.event;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BXProtectEventDiscoveryPreferences is the discovery preferences object for XProtect events
 */
@NiagaraType
public class BXProtectEventDiscoveryPreferences extends BNDiscoveryPreferences
{

  /*+ ------------------------------------------------------------
    BEGIN COMPILER GENERATED MANAGED TYPES
      ------------------------------------------------------------ */

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BXProtectEventDiscoveryPreferences.class);


  @Override
  public Type getDiscoveryLeafType()
  {
    // Must stay the type of the leaves the camera extension builds in getDiscoveryObjects.
    return BXProtectEventDiscoveryLeaf.TYPE;
  }

}
