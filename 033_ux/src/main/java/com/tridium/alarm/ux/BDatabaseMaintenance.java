/*
 * Declares a singleton browser view for alarm database maintenance and registers it as an agent on
 * the alarm service, alarm database, archive provider and maintenance types, with required
 * permission w. getJsInfo returns one shared JsInfo that names DatabaseMaintenance.js and the
 * alarm JavaScript build.
 */
package com.tridium.alarm.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Browser view for alarm database maintenance, backed by DatabaseMaintenance.js.
 */
@NiagaraType(
  agent        = @AgentOn(types = {"alarm:AlarmService", "alarm:AlarmDatabase", "alarm:ArchiveAlarmProvider", "alarm:AlarmDbMaintenance"}, requiredPermissions = "w")
)

@NiagaraSingleton

public final class BDatabaseMaintenance
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
  // The constructor is private and is called only by INSTANCE, so this class's code creates just
  // one object.
  private BDatabaseMaintenance()
  {
  }

  public final static BDatabaseMaintenance INSTANCE = new BDatabaseMaintenance();
   
//region Fox

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDatabaseMaintenance.class);

//endregion Fox

//region JavaScript

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context is ignored, so every caller receives the same static JsInfo whatever the user or
    // session.
    return jsInfo;
  }

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://alarm/rc/db/DatabaseMaintenance.js"),
    BAlarmJsBuild.TYPE);

//endregion JavaScript
}
