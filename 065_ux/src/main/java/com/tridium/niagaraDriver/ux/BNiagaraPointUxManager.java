/*
 * Registers one JavaScript view on three niagaraDriver types (point device extensions, point
 * folders and point managers), marked for the max form factor. getJsInfo hands out a single JsInfo
 * for the point manager script inside the niagaraDriver built bundle.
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
 * The three targets are module:Type strings, which the compiler does not check.
 */
@NiagaraType(
  agent = @AgentOn(types = { "niagaraDriver:NiagaraPointDeviceExt", "niagaraDriver:NiagaraPointFolder", "niagaraDriver:NiagaraPointManager"})
)
@NiagaraSingleton
public final class BNiagaraPointUxManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{

  public static final BNiagaraPointUxManager INSTANCE = new BNiagaraPointUxManager();
  
  private BNiagaraPointUxManager()  {}

  /**
   * @see javax.baja.web.js.BIJavaScript
   */
  public JsInfo getJsInfo(Context cx)  { return jsInfo; }


  // Built once at class load and returned for every Context, since getJsInfo ignores its argument;
  // the second argument names the build holding the script.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://niagaraDriver/rc/wb/mgr/NiagaraPointUxManager.js"), BNiagaraDriverJsBuild.TYPE);

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraPointUxManager.class);

//endregion

}
