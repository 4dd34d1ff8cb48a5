/*
 * Declares a singleton field editor registered as an agent on the limit enable type, with no
 * permission requirement in the annotation. It implements the Mini form factor and BIOffline.
 * getJsInfo returns one static JsInfo naming LimitEnableEditor.js, which is loaded through the
 * alarm JavaScript build.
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
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Browser field editor for limit enables, backed by LimitEnableEditor.js.
 */
@NiagaraType(
  agent        = @AgentOn(types = {"alarm:LimitEnable"}))

@NiagaraSingleton

public final class BLimitEnableEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini ,  BIOffline
{
  private BLimitEnableEditor()
  {
  }

  public final static BLimitEnableEditor INSTANCE = new BLimitEnableEditor();
   
//region Fox

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLimitEnableEditor.class);

//endregion Fox

//region JavaScript

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context is unused, so all callers share the same result.
    return jsInfo;
  }

  // Static fields initialize in textual order, so this value is set after INSTANCE and TYPE.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://alarm/rc/fe/LimitEnableEditor.js"),
    BAlarmJsBuild.TYPE);

//endregion JavaScript
}
