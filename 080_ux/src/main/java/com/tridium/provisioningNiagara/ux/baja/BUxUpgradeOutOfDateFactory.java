/*
 * Singleton job-step UX factory attached as an agent to UpgradeOutOfDateStep. Its getJsInfo
 * returns one static JsInfo that names UpgradeOutOfDateFactory.js under this module's rc/baja
 * folder, paired with BProvisioningNiagaraJsBuild.TYPE. Everything it returns is fixed once the
 * class is loaded.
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
 * Only the step type is listed, with no JobStep suffix, so the string must match that type's
 * registration exactly.
 */
@NiagaraType(
agent = @AgentOn(
    types = { "provisioningNiagara:UpgradeOutOfDateStep" }
)
)
@NiagaraSingleton
public final class BUxUpgradeOutOfDateFactory extends BSingleton
  implements BIUxJobStepFactory
{

  // The only instance, built while TYPE and jsInfo are still unassigned; the constructor is
  // private.
  public static final BUxUpgradeOutOfDateFactory INSTANCE = new BUxUpgradeOutOfDateFactory();

  // Returns the cached TYPE, so the result is constant after loading.
  @Override
  public Type getType()
  {
    return TYPE;
  }

  // Sys.loadType ties the class to its type; a call made before this line runs would see null.
  public static final Type TYPE = Sys.loadType(BUxUpgradeOutOfDateFactory.class);

//////////////////////////////////////////////////////////////////////////////////////////
// Constructors
//////////////////////////////////////////////////////////////////////////////////////////

  private BUxUpgradeOutOfDateFactory() {}

//////////////////////////////////////////////////////////////////////////////////////////
// BIUxJobStepFactory
//////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Get the JsInfo.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context is not consulted, so every call returns the same JsInfo.
    return jsInfo;
  }

//////////////////////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://provisioningNiagara/rc/baja/UpgradeOutOfDateFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE
  );
}
