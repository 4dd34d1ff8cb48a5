package com.tridium.obix.server;

import javax.baja.alarm.BAlarmService;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmsLobbyAgent exposes a shortcut lobby under the ObixLobby
 * called "alarms" to allow a client to query the Alarm records
 * of the alarm service.
 */
@NiagaraType(agent = @AgentOn(types = {"obixDriver:ObixLobby"}, requiredPermissions = "r"))
public class BAlarmsLobbyAgent extends BShortcutLobbyAgent
{
  // Points the "alarms" lobby at the alarm service, so lookups under it go to that service's
  // records.
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BAlarmsLobbyAgent.class);
  
  /////////////////////////////////////////////////////////////////
  // Methods
  /////////////////////////////////////////////////////////////////
  
  @Override
  public BComponent getComponent() { return Sys.getService(BAlarmService.TYPE); }
  
  // This name is the path segment clients use after the lobby.
  @Override
  public String getLobbyName() { return "alarms"; }
}
