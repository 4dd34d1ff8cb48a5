/*
 * Supplies a JavaScript editor for the mini form factor, also marked BIOffline, whose getJsInfo
 * returns one JsInfo for the remote station editor script in the niagaraDriver built bundle.
 */
package com.tridium.niagaraDriver.ux.fe;

import com.tridium.niagaraDriver.ux.BNiagaraDriverJsBuild;

import javax.baja.naming.BOrd;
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

@NiagaraType
@NiagaraSingleton
public final class BRemoteStationEditor
  extends BSingleton
 implements BIJavaScript, BIFormFactorMini, BIOffline {


  public static final BRemoteStationEditor INSTANCE = new BRemoteStationEditor();
  
  private BRemoteStationEditor() { }

  /**
   * @see javax.baja.web.js.BIJavaScript
   */
  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }
  

  /**
   * Built once at class load and returned for every Context passed to getJsInfo.
   */
  private final static JsInfo jsInfo = JsInfo.make(BOrd.make("module://niagaraDriver/rc/fe/RemoteStationEditor.js"), BNiagaraDriverJsBuild.TYPE);


//region Type
  @Override
  public Type getType() { return TYPE; }
  public final static Type TYPE = Sys.loadType(BRemoteStationEditor.class);
//endregion

}
