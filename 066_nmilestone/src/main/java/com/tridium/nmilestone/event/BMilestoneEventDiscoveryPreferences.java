package com.tridium.nmilestone.event;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Preferences whose only job is to make discovery produce BMilestoneEventDiscoveryLeaf entries.
 */
@NiagaraType
public class BMilestoneEventDiscoveryPreferences
  extends BNDiscoveryPreferences
  {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  //////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /** This Type instance. */
  public static final Type TYPE = Sys.loadType(BMilestoneEventDiscoveryPreferences.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

  @Override
  public Type getDiscoveryLeafType() {
    // Discovery views build result rows of this type, so it must match what getDiscoveryObjects
    // returns.
    return BMilestoneEventDiscoveryLeaf.TYPE;
  }
}
