/*
 * Declares a singleton field editor for enum alarm ranges that implements the Mini and Compact
 * form factors and BIOffline. The annotation carries no agent list, so this file binds it to no
 * type. getJsInfo returns a fixed JsInfo that names EnumAlarmRangeEditor.js and depends on the
 * alarm JavaScript build.
 */
package com.tridium.alarm.ux.fe;

import com.tridium.alarm.ux.BAlarmJsBuild;

import javax.baja.naming.BOrd;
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
 * Browser field editor for enum alarm ranges, backed by EnumAlarmRangeEditor.js.
 */
@NiagaraType
@NiagaraSingleton

public final class BEnumAlarmRangeEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIFormFactorCompact, BIOffline
{
  /**
   * The constructor is private and is used only by INSTANCE.
   */
  private BEnumAlarmRangeEditor()
  {
  }

  public final static BEnumAlarmRangeEditor INSTANCE = new BEnumAlarmRangeEditor();
   
//region Fox

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumAlarmRangeEditor.class);

//endregion Fox

//region JavaScript

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context is not consulted; the same JsInfo comes back on each call.
    return jsInfo;
  }

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://alarm/rc/fe/EnumAlarmRangeEditor.js"),
    BAlarmJsBuild.TYPE);

//endregion JavaScript
}
