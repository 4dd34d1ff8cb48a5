package com.tridium.nmilestone.event;

import com.tridium.nvideo.event.BVideoEventFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Folder type for Milestone event points, named by BMilestoneEventCameraExt.getPointFolderType.
 */
@NiagaraType
public class BMilestoneEventFolder
extends BVideoEventFolder
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  //////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /** This Type instance. */
  public static final Type TYPE = Sys.loadType(BMilestoneEventFolder.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

}
