/*
 * Registers one JavaScript view on the Niagara network, station folders and the station manager,
 * marked for the max form factor and BIOffline. getJsInfo returns a single JsInfo for the station
 * manager script in the niagaraDriver built bundle, whatever Context is passed.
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
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

@NiagaraType(
  agent = @AgentOn( types = { "niagaraDriver:NiagaraNetwork", "niagaraDriver:NiagaraStationFolder", "niagaraDriver:StationManager" })
)
@NiagaraSingleton
public class BNiagaraStationUxManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax, BIOffline
{

  public static final BNiagaraStationUxManager INSTANCE = new BNiagaraStationUxManager();

  // The class is not final and this constructor is protected, so subclasses can exist; they
  // inherit this jsInfo unless they override getJsInfo.
  protected BNiagaraStationUxManager() {}

  /**
   * @see javax.baja.web.js.BIJavaScript
   */
  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  @Override
  public Type getType() { return TYPE; }

  public final static Type TYPE = Sys.loadType(BNiagaraStationUxManager.class);


  // The second argument names BNiagaraDriverJsBuild as the build holding the script.
  private final static JsInfo jsInfo = JsInfo.make(BOrd.make("module://niagaraDriver/rc/wb/mgr/NiagaraStationUxManager.js"), BNiagaraDriverJsBuild.TYPE);
}
