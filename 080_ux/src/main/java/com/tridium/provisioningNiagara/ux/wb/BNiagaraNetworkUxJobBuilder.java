/*
 * Links the JavaScript job-builder widget to the provisioningNiagara:ProvisioningNiagaraNetworkExt
 * and provisioningNiagara:NiagaraNetworkJobBuilder types through an agent registration. Only one
 * instance ever exists, and callers reach it through INSTANCE. Its getJsInfo, required by
 * BIJavaScript, returns a JsInfo created during static initialization. The class also implements
 * BIFormFactorMax.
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
 * BNiagaraNetworkUxJobBuilder
 *
 */
@NiagaraType(
    agent=@AgentOn( types = 
    { 
      "provisioningNiagara:ProvisioningNiagaraNetworkExt",
      "provisioningNiagara:NiagaraNetworkJobBuilder"
    }))
@NiagaraSingleton
public final class BNiagaraNetworkUxJobBuilder extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

/**
 * Constructor
 */
private BNiagaraNetworkUxJobBuilder() {}

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

public static final BNiagaraNetworkUxJobBuilder INSTANCE = new BNiagaraNetworkUxJobBuilder();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
// Static fields are set in source order, so INSTANCE comes first and TYPE second. The empty
// constructor keeps that ordering safe to rely on.
public static final Type TYPE = Sys.loadType(BNiagaraNetworkUxJobBuilder.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// JavaScript
////////////////////////////////////////////////////////////////
public JsInfo getJsInfo(Context cx) {
// Returns the same JsInfo for any Context, including one the method never inspects.
return JS_INFO;
}
// The script lives under rc/wb/jobBuilder, one folder deeper than the other wb views in this
// module. Moving it requires editing this path. The build type groups the script with the module's
// JavaScript build.
private static final JsInfo JS_INFO = JsInfo.make(
BOrd.make("module://provisioningNiagara/rc/wb/jobBuilder/NiagaraNetworkUxJobBuilder.js"), BProvisioningNiagaraJsBuild.TYPE);  
}
