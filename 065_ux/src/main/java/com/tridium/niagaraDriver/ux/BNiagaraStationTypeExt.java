/*
 * Gives BajaScript the type-extension script for NiagaraStation through getTypeExtJs, which
 * returns one shared JsInfo located in the niagaraDriver built bundle; the class also carries the
 * BIOffline marker.
 */
package com.tridium.niagaraDriver.ux;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;

/**
 * The only target is the string niagaraDriver:NiagaraStation, which the compiler does not check.
 */
@NiagaraType(
  agent = @AgentOn( types = { "niagaraDriver:NiagaraStation" })
)
@NiagaraSingleton
/*
 BNiagaraStationTypeExt supplies the BajaScript type extension
 JavaScript for niagaraDriver:NiagaraStation.
*/
public final class BNiagaraStationTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{
  // Sole instance; the private constructor blocks any other.
  public static final BNiagaraStationTypeExt INSTANCE = new BNiagaraStationTypeExt();

  private BNiagaraStationTypeExt() {}

  /**
   * @see javax.baja.bajascript.BBajaScriptTypeExt
   */
  public JsInfo getTypeExtJs(Context cx) { return jsInfo; }

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNiagaraStationTypeExt.class);

  // Initialized after INSTANCE, which is harmless because only getTypeExtJs reads it; that method
  // ignores its Context argument.
  private final static JsInfo jsInfo = JsInfo.make(BOrd.make("module://niagaraDriver/rc/nd/NiagaraStation.js"), BNiagaraDriverJsBuild.TYPE);
}
