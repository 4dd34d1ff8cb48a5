package com.tridium.program;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRobotCode is source code for use with runRobot method on BProgramService.
 */
@NiagaraType
public class BRobotCode
  extends BCode
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * BRobotCode adds no slots; it exists as a distinct type for the runRobot action parameter.
   */
  public static final Type TYPE = Sys.loadType(BRobotCode.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
