/*
 * Attaches the JavaScript job-list widget to the provisioningNiagara:ProvisioningNiagaraNetworkExt
 * and provisioningNiagara:NiagaraNetworkJobList types. The same network extension type is also
 * listed by the job builder class in this package, so it carries both agents. A private
 * constructor and the INSTANCE field keep the class a singleton. getJsInfo serves one prebuilt
 * JsInfo, and the class also implements BIFormFactorMax.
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
 * BNiagaraNetworkUxJobList
 *
 */
@NiagaraType(
    agent=@AgentOn( types = 
    { 
      "provisioningNiagara:ProvisioningNiagaraNetworkExt",
      "provisioningNiagara:NiagaraNetworkJobList"
    }))
@NiagaraSingleton
public final class BNiagaraNetworkUxJobList extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  
  //////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////
  
  /**
   * Constructor
   */
  private BNiagaraNetworkUxJobList() {}
  
  //////////////////////////////////////////////////////////////////
  // Singleton
  //////////////////////////////////////////////////////////////////
  
  public static final BNiagaraNetworkUxJobList INSTANCE = new BNiagaraNetworkUxJobList();
  
  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  // Source order places INSTANCE before TYPE, so TYPE is still unset while the constructor runs.
  // The constructor does nothing, so this has no effect.
  public static final Type TYPE = Sys.loadType(BNiagaraNetworkUxJobList.class);
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  ////////////////////////////////////////////////////////////////
  // JavaScript
  ////////////////////////////////////////////////////////////////
  public JsInfo getJsInfo(Context cx) {
    // The same JsInfo is returned regardless of the Context passed in.
    return JS_INFO;
  }
  // The ORD points to NiagaraNetworkUxJobList.js in the module's rc/wb folder. The second argument
  // supplies the module's JavaScript build type for that script.
  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://provisioningNiagara/rc/wb/NiagaraNetworkUxJobList.js"), BProvisioningNiagaraJsBuild.TYPE);
}
