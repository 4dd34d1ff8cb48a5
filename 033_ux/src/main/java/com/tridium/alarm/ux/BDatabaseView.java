/*
 * Declares a singleton browser view of the alarm database and registers it as an agent on the
 * alarm service, alarm database, archive provider and database-view types. Its required permission
 * is r, while the maintenance view on the same types asks for w. getJsInfo returns a fixed JsInfo
 * naming DatabaseView.js within the alarm build.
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
 * Browser view of the alarm database, backed by DatabaseView.js.
 */
@NiagaraType(
  agent        = @AgentOn(types = {"alarm:AlarmService", "alarm:AlarmDatabase", "alarm:ArchiveAlarmProvider", "alarm:AlarmDbView"}, requiredPermissions = "r"))

@NiagaraSingleton

public final class BDatabaseView
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
  private BDatabaseView()
  {
  }

  public final static BDatabaseView INSTANCE = new BDatabaseView();
   
//region Fox

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDatabaseView.class);

//endregion Fox

//region JavaScript

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // This method does not look at the Context; the result is shared by all calls.
    return jsInfo;
  }

  // Static fields initialize in textual order, so INSTANCE and TYPE exist before this JsInfo is
  // built.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://alarm/rc/db/DatabaseView.js"),
    BAlarmJsBuild.TYPE);

//endregion JavaScript
}
