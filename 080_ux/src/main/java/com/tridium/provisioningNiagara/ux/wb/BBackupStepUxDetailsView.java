/*
 * Binds a JavaScript details view to two types: provisioningNiagara:BackupStepDetails and
 * provisioningNiagara:BackupStepDetailsView. A single instance is registered as an agent on both,
 * so looking up agents for either type finds this class. It implements BIJavaScript, whose
 * getJsInfo hands out one JsInfo fixed at class initialization, and it also implements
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
 * BBackupStepUxDetailsView
 *
 */
@NiagaraType(
    agent=@AgentOn( types = 
    { 
      "provisioningNiagara:BackupStepDetails",
      "provisioningNiagara:BackupStepDetailsView"
    }))
@NiagaraSingleton
public final class BBackupStepUxDetailsView extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  
  //////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////
  
  /**
   * Constructor
   */
  private BBackupStepUxDetailsView() {}
  
  //////////////////////////////////////////////////////////////////
  // Singleton
  //////////////////////////////////////////////////////////////////
  
  public static final BBackupStepUxDetailsView INSTANCE = new BBackupStepUxDetailsView();
  
  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // TYPE is assigned after INSTANCE because static fields initialize top to bottom. Nothing in the
  // private constructor depends on TYPE, so the order causes no problem.
  public static final Type TYPE = Sys.loadType(BBackupStepUxDetailsView.class);
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  ////////////////////////////////////////////////////////////////
  // JavaScript
  ////////////////////////////////////////////////////////////////
  public JsInfo getJsInfo(Context cx) {
    // The result does not depend on the Context; all callers share the one JsInfo created below.
    return JS_INFO;
  }
  // If BackupStepUxDetailsView.js is moved or renamed under rc/wb, this ORD string must change
  // with it. The build type argument names the JavaScript build that the script is associated
  // with.
  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://provisioningNiagara/rc/wb/BackupStepUxDetailsView.js"), BProvisioningNiagaraJsBuild.TYPE);
}
