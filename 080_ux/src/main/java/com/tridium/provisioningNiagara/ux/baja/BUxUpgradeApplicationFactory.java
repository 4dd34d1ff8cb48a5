/*
 * Singleton job-step UX factory registered as the agent for UpgradeApplicationStep. It keeps one
 * static JsInfo pointing at UpgradeApplicationFactory.js in the module's rc/baja folder, built
 * with BProvisioningNiagaraJsBuild.TYPE, and returns it from getJsInfo for any context.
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
 * The single type spec drops the JobStep suffix and must stay exactly equal to the step's
 * registered name.
 */
@NiagaraType(
agent = @AgentOn(
    types = { "provisioningNiagara:UpgradeApplicationStep" }
)
)
@NiagaraSingleton
public final class BUxUpgradeApplicationFactory extends BSingleton
  implements BIUxJobStepFactory
{

  // Sole instance; the private constructor blocks others. It is created before TYPE because static
  // fields initialize in declaration order.
  public static final BUxUpgradeApplicationFactory INSTANCE = new BUxUpgradeApplicationFactory();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  // Binds this class to its registered type once; getType returns this cached value afterwards.
  public static final Type TYPE = Sys.loadType(BUxUpgradeApplicationFactory.class);

//////////////////////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////////////////////

  private BUxUpgradeApplicationFactory() {}

//////////////////////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Get the JsInfo.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context argument is unused, so all callers share this JsInfo.
    return jsInfo;
  }

//////////////////////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://provisioningNiagara/rc/baja/UpgradeApplicationFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE
  );
}
