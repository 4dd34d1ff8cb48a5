package com.tridium.nmilestone;

import com.tridium.nvideo.BVideoDeviceFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device Folder for the Milestone VMS Driver
 */
@NiagaraType
public class BMilestoneDeviceFolder 
  extends BVideoDeviceFolder
{
  
   
/*
 AUTO-GENERATED CODE -- DO NOT MODIFY BETWEEN
 BEGIN AUTO-GENERATED CODE AND END AUTO-GENERATED CODE
 IF YOU NEED TO CHANGE THIS CODE, CHANGE CODEGEN AND RE-GENERATE
*/

//region Type
  
  public Type getType() { return TYPE; }
  /** This is Type for Object type. */
  public static final Type TYPE = Sys.loadType(BMilestoneDeviceFolder.class);
  
//endregion Type

}
