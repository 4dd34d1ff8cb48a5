/*
 * Serves the alarm lobby by resolving a path of the form /uuid or /uuid/... to a single alarm
 * record. The alarm database comes from the station's alarm service; it is looked up once and then
 * cached. Each lookup opens and closes its own connection. A found record is wrapped together with
 * an acknowledge flag and anchored on the target of the station's alarm: ord.
 */
package com.tridium.obix.server;

import com.tridium.obix.naming.ObixTarget;
import com.tridium.obix.util.BadUriErr;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.lobby.BIObixLobbyAgent;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * BAlarmLobbyAgent defines the alarm lobby
 * and provides access to individual alarm records.
 */
@NiagaraType(
  agent = @AgentOn(
    types = "obixDriver:ObixLobby", 
    requiredPermissions = "r")
)
public class BAlarmLobbyAgent
  extends BObject implements BIObixLobbyAgent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmLobbyAgent.class);

////////////////////////////////////////////////////////////////
// BIObixLobbyAgent
////////////////////////////////////////////////////////////////

  public void encodeLobbyChild(ObixEncoder out, Context cx) 
  { 
    // nothing is encoded for the lobby child
  }

  public String getLobbyName() { return lobbyName; }

  public OrdTarget resolve(String s, Context cx)
  {
    try
    {
      // The search starts at index 1 to skip the leading slash. For /abc/ack the uuid is abc and
      // the remainder /ack sets ack. For /abc there is no second slash, so the whole rest is used
      // as the uuid.
      int i = s.indexOf('/', 1);
      String uuid;
      boolean ack = false;
      if (i > 0)
      {
        uuid = s.substring(1, i);
        s = s.substring(i);
        ack = s.contains("ack");
      }
      else
      {
        uuid = s.substring(1);
      }
      // Decoding failures in the uuid text, like other exceptions in this block, are rethrown as
      // BadUriErr.
      BUuid uid = (BUuid)BUuid.DEFAULT.decodeFromString(uuid);

      BAlarmDatabase db = getDb();
      // try-with-resources closes the connection whether or not the record is found.
      try(AlarmDbConnection conn=db.getDbConnection(null)){
          BAlarmRecord rec = conn.getRecord(uid);
          if (rec == null) throw new BadUriErr("UUID not found: " + uuid);

          BOrd o = BOrd.make("alarm:");
          OrdTarget ot = o.resolve(Sys.getStation(), cx);
          return new ObixTarget(ot, new BAlarmWrapper(rec, ack));
      }
    }
    catch(Exception x) { throw new BadUriErr(); }
  }

  private BAlarmDatabase getDb()
  {
    if (db == null)
    {
      service = (BAlarmService) Sys.getService(BAlarmService.TYPE);
      db = service.getAlarmDb();
    }
    return db;
  }

  public static String         lobbyName="alarm";
  public        BAlarmDatabase db;
  public        BAlarmService  service;
}
