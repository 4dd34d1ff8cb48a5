package com.tridium.nmilestone;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This BMilestoneCameraDiscoveryPreferences manages the preferences for discovering Milestone cameras.
 */
@NiagaraType
public class BMilestoneCameraDiscoveryPreferences
  extends BNDiscoveryPreferences
{

  
/*
 AUTO-GENERATED CODE -- DO NOT MODIFY BETWEEN
 BEGIN AUTO-GENERATED CODE AND END AUTO-GENERATED CODE
 IF YOU NEED TO CHANGE THIS CODE, CHANGE CODEGEN AND RE-GENERATE
*/

//region Type
  
  @Override
  public Type getType() { return TYPE; }
  /** This is Type for Object type. */
  public static final Type TYPE = Sys.loadType(BMilestoneCameraDiscoveryPreferences.class);
  
//endregion Type
  
/*
 AUTO-GENERATED CODE -- DO NOT MODIFY BETWEEN
 BEGIN AUTO-GENERATED CODE AND END AUTO-GENERATED CODE
 IF YOU NEED TO CHANGE THIS CODE, CHANGE CODEGEN AND RE-GENERATE
*/

  public Type getDiscoveryLeafType() { return BMilestoneCameraDiscoveryLeaf.TYPE; }
  
}
