/*
 * Marks alarm database proxies that can report the Fox session they use, so connection code can
 * reach the session's channels through either the database or the archive proxy.
 */
package com.tridium.alarm.fox;

import com.tridium.fox.sys.BFoxSession;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIFoxAlarmDatabase
  extends BInterface
{
/////////////////////////////////////////////////////////////////
// Access
/////////////////////////////////////////////////////////////////

  public BFoxSession getFoxSession();

  public static final Type TYPE = Sys.loadType(BIFoxAlarmDatabase.class);

}
