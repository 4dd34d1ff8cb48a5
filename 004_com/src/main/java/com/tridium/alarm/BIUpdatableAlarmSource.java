package com.tridium.alarm;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/**
 * Indicates that an alarm source can have its alarms updated.
 */
public interface BIUpdatableAlarmSource
    extends BIAlarmSource
{
  public static final Type TYPE = Sys.loadType(BIUpdatableAlarmSource.class);

  /**
   * Replaces or refreshes an alarm this source raised, using the given record.
   */
  void updateAlarm(BAlarmRecord value);
}
