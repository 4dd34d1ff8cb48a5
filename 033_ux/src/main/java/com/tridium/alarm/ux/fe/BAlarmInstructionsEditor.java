/*
 * Declares a singleton field editor registered as an agent on the alarm instructions type, with no
 * required permission given in the annotation. It implements the Mini and Compact form factors as
 * well as BIOffline. getJsInfo returns one JsInfo naming AlarmInstructionsEditor.js, which the
 * browser loads through the alarm JavaScript build.
 */
package com.tridium.alarm.ux.fe;

import com.tridium.alarm.ux.BAlarmJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorCompact;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Browser field editor for alarm instructions, backed by AlarmInstructionsEditor.js.
 */
@NiagaraType(
  agent        = @AgentOn(types = {"alarm:AlarmInstructions"})
)

@NiagaraSingleton

public final class BAlarmInstructionsEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIFormFactorCompact, BIOffline
{
  // The constructor is private, so INSTANCE is the only object created in this class's code.
  private BAlarmInstructionsEditor()
  {
  }

  public final static BAlarmInstructionsEditor INSTANCE = new BAlarmInstructionsEditor();
   
//region Fox

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmInstructionsEditor.class);

//endregion Fox

//region JavaScript

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context is ignored; the result is a single JsInfo shared by all calls.
    return jsInfo;
  }

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://alarm/rc/fe/AlarmInstructionsEditor.js"),
    BAlarmJsBuild.TYPE);

//endregion JavaScript
}
