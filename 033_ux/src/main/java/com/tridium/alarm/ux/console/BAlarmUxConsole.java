/*
 * Declares the singleton browser alarm console view and registers it as an agent on the console
 * recipient and alarm console types, with required permission r. As with the database views,
 * getJsInfo returns one static JsInfo that points to AlarmConsole.js and depends on the alarm
 * JavaScript build.
 */
package com.tridium.alarm.ux.console;

import com.tridium.alarm.ux.BAlarmJsBuild;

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
 * Browser alarm console view, backed by AlarmConsole.js.
 */
@NiagaraType(
  agent        = @AgentOn(types = {"alarm:ConsoleRecipient", "alarm:AlarmConsole"}, requiredPermissions = "r")
)

@NiagaraSingleton

public final class BAlarmUxConsole
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
  private BAlarmUxConsole()
  {
  }

  public final static BAlarmUxConsole INSTANCE = new BAlarmUxConsole();
   
//region Fox

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmUxConsole.class);

//endregion Fox

//region JavaScript

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context is unused, and the same instance is returned on every call.
    return jsInfo;
  }

  // Naming BAlarmJsBuild.TYPE here makes the console script depend on the alarm bundle and on that
  // bundle's own dependencies.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://alarm/rc/console/AlarmConsole.js"),
    BAlarmJsBuild.TYPE);

//endregion JavaScript
}
