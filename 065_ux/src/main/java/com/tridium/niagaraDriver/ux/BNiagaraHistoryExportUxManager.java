/*
 * Registers one JavaScript view for niagaraDriver history device extensions and history export
 * managers, marked for the max form factor. getJsInfo hands out a single JsInfo that locates the
 * export manager script inside the niagaraDriver built bundle.
 */
package com.tridium.niagaraDriver.ux;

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
 * Target types are given as module:Type strings, which the compiler does not check.
 */
@NiagaraType(
  agent = @AgentOn(types = { "niagaraDriver:NiagaraHistoryDeviceExt", "niagaraDriver:NiagaraHistoryExportManager" })
)
@NiagaraSingleton
public final class BNiagaraHistoryExportUxManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{

  public static final BNiagaraHistoryExportUxManager INSTANCE = new BNiagaraHistoryExportUxManager();

  private BNiagaraHistoryExportUxManager()  {}
  
  /**
   * @see javax.baja.web.js.BIJavaScript
   */
  public JsInfo getJsInfo(Context cx)  { return jsInfo; }

  // Built once at class load and returned for every Context, since getJsInfo ignores its argument;
  // the second argument names the build holding the script.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://niagaraDriver/rc/wb/mgr/NiagaraHistoryExportUxManager.js"), BNiagaraDriverJsBuild.TYPE);

//region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraHistoryExportUxManager.class);
//endregion
}
