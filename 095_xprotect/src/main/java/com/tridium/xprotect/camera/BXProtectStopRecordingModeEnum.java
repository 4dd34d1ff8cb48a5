package com.tridium.xprotect.camera;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Enumeration used to indicate when recording should 
 * be stopped.
 */
@NiagaraType
@NiagaraEnum(
    range = {
      @Range("onTimer"),
      @Range("onAlarmToNormal")
    }
)
public final class BXProtectStopRecordingModeEnum 
  extends BFrozenEnum
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /* @generated */
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /*
  Stop recording on a timer.
   */

  public static final int ON_TIMER = 0;

  /*
  Stop recording when the alarm state returns to normal.
   */

  public static final int ON_ALARM_TO_NORMAL = 1;

  public static final BXProtectStopRecordingModeEnum
      onTimer = new BXProtectStopRecordingModeEnum(ON_TIMER),
      onAlarmToNormal = new BXProtectStopRecordingModeEnum(ON_ALARM_TO_NORMAL);

  public static BXProtectStopRecordingModeEnum make(int ordinal)
  {
    return (BXProtectStopRecordingModeEnum)onTimer.getRange().get(ordinal, false);
  }

  public static BXProtectStopRecordingModeEnum make(String tag)
  {
    return (BXProtectStopRecordingModeEnum )onTimer.getRange().get(tag);
  }

  private BXProtectStopRecordingModeEnum(int ordinal)
  {
    super(ordinal);
  }
 
  public static final BXProtectStopRecordingModeEnum DEFAULT = onTimer;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXProtectStopRecordingModeEnum.class);
  
}
