/*
 * Defines the Fox channel named alarmArchive, which answers alarm-database requests using the
 * alarm archive of the local BAlarmService instead of the main alarm database.
 */
package com.tridium.alarm.fox;

import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmService;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Alarm archive remote channel.  Used by {@link BFoxAlarmArchive}
 * to query the remote host.
 */
@NiagaraType
public class BAlarmArchiveChannel
  extends BAlarmDbChannel
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmArchiveChannel.class);

  public static final String NAME = "alarmArchive";

  public BAlarmArchiveChannel()
  {
    super(NAME);
  }

  public BAlarmDatabase getAlarmDb()
  {
    BAlarmService svc = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    // Yields null when the service has no archive configured.
    return svc.getAlarmArchive().orElse(null);
  }

}
