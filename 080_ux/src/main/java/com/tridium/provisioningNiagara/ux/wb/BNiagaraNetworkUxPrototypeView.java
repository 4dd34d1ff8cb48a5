/*
 * Registers a JavaScript prototype view as an agent on
 * provisioningNiagara:NiagaraNetworkJobPrototype and
 * provisioningNiagara:NiagaraNetworkPrototypeView. The class is a singleton: its constructor is
 * private and its only instance is INSTANCE. Through BIJavaScript, getJsInfo returns one JsInfo
 * assembled at class initialization. The class also implements BIFormFactorMax.
 */
package com.tridium.provisioningNiagara.ux.wb;

import com.tridium.provisioningNiagara.ux.BProvisioningNiagaraJsBuild;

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
 * BNiagaraNetworkUxPrototypeView
 *
 */
@NiagaraType(
    agent=@AgentOn( types = 
    { 
      "provisioningNiagara:NiagaraNetworkJobPrototype",
      "provisioningNiagara:NiagaraNetworkPrototypeView"
    }))
@NiagaraSingleton
public final class BNiagaraNetworkUxPrototypeView extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  /**
   * Constructor
   */
  private BNiagaraNetworkUxPrototypeView() {}

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BNiagaraNetworkUxPrototypeView INSTANCE = new BNiagaraNetworkUxPrototypeView();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // TYPE is initialized after INSTANCE in textual order. Since the private constructor is empty,
  // no code sees TYPE before it is set.
  public static final Type TYPE = Sys.loadType(BNiagaraNetworkUxPrototypeView.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// JavaScript
////////////////////////////////////////////////////////////////
public JsInfo getJsInfo(Context cx) {
    // The same cached JsInfo is returned on every call, whatever Context is supplied.
    return JS_INFO;
  }
  // Like the job builder script, this one sits under rc/wb/jobBuilder. Its ORD must track that
  // location, and it is paired with the module's JavaScript build type.
  private static final JsInfo JS_INFO = JsInfo.make(
      BOrd.make("module://provisioningNiagara/rc/wb/jobBuilder/NiagaraNetworkUxPrototypeView.js"), BProvisioningNiagaraJsBuild.TYPE);
}
