/*
 * Provides the browser-side JavaScript for the provisioningNiagara:UpgradeTemplateStep type. One
 * shared instance is registered as an agent on that type. As a BIUxJobStepFactory, its only
 * behavior beyond the type boilerplate is getJsInfo, which returns a JsInfo built once when the
 * class initializes.
 */
package com.tridium.provisioningNiagara.ux.baja;

import com.tridium.provisioningNiagara.ux.BProvisioningNiagaraJsBuild;

import javax.baja.batchJob.ux.BIUxJobStepFactory;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * BUxUpgradeTemplateFactory
 *
 */
@NiagaraType(
  agent=@AgentOn( types = 
  { 
    "provisioningNiagara:UpgradeTemplateStep"
  })
)
@NiagaraSingleton
public final class BUxUpgradeTemplateFactory extends BSingleton
  implements BIUxJobStepFactory
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  private BUxUpgradeTemplateFactory() {}

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxUpgradeTemplateFactory INSTANCE = new BUxUpgradeTemplateFactory();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Java runs these static initializers in source order, so INSTANCE is built before TYPE is
  // assigned. This is harmless because the empty constructor never reads TYPE.
  public static final Type TYPE = Sys.loadType(BUxUpgradeTemplateFactory.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
////////////////////////////////////////////////////////////////
// JavaScript
////////////////////////////////////////////////////////////////
  public JsInfo getJsInfo(Context cx) {
    // The Context argument is ignored, so every caller gets the same cached JsInfo.
    return jsInfo;
  }
  // The module ORD must match the script's path inside the provisioningNiagara module. The second
  // argument ties the script to that module's JavaScript build type.
  private static final JsInfo jsInfo = JsInfo.make(
      BOrd.make( "module://provisioningNiagara/rc/baja/UpgradeTemplateFactory.js" ),
      BProvisioningNiagaraJsBuild.TYPE);
  
}
