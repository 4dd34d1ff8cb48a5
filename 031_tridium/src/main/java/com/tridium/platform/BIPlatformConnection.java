package com.tridium.platform;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A component that holds a connection to a host's platform daemon; it raises the alarms of that
 * connection.
 */
@NiagaraType
public interface BIPlatformConnection
  extends BInterface, javax.baja.alarm.BIAlarmSource
{
  /**
   * The type is loaded from this interface; as an alarm source, a connection can raise its own
   * alarms.
   */
  Type TYPE = Sys.loadType(BIPlatformConnection.class);
}
