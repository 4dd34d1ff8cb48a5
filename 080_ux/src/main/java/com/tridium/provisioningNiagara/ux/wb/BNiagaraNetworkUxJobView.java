/*
 * Serves as the JavaScript view agent for provisioningNiagara:NiagaraNetworkJob and
 * provisioningNiagara:NiagaraNetworkJobView. Exactly one instance is created, through the private
 * constructor, and published as INSTANCE. getJsInfo, from BIJavaScript, always yields one JsInfo
 * constant built during class initialization. The class also implements BIFormFactorMax.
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
 * BNiagaraNetworkUxJobView
 *
 */
@NiagaraType(
    agent=@AgentOn( types = 
    { 
      "provisioningNiagara:NiagaraNetworkJob",
      "provisioningNiagara:NiagaraNetworkJobView"
    }))
@NiagaraSingleton
public final class BNiagaraNetworkUxJobView extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

/**
 * Constructor
 */
private BNiagaraNetworkUxJobView() {}

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

public static final BNiagaraNetworkUxJobView INSTANCE = new BNiagaraNetworkUxJobView();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
// Because statics initialize in order, INSTANCE is constructed while TYPE is still unassigned. The
// empty constructor means nothing observes that gap.
public static final Type TYPE = Sys.loadType(BNiagaraNetworkUxJobView.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// JavaScript
////////////////////////////////////////////////////////////////
public JsInfo getJsInfo(Context cx) {
// The Context is unused, and every call returns the identical JsInfo.
return JS_INFO;
}
// This path must stay in step with NiagaraNetworkUxJobView.js under rc/wb. The build type names
// the JavaScript build that the script belongs to.
private static final JsInfo JS_INFO = JsInfo.make(
BOrd.make("module://provisioningNiagara/rc/wb/NiagaraNetworkUxJobView.js"), BProvisioningNiagaraJsBuild.TYPE);
}
