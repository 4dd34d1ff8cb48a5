/*
 * Singleton job-step UX factory registered as an agent on SetSystemPassphraseJobStep and
 * SetSystemPassphraseStepFactory. Its getJsInfo returns a JsInfo fixed at class load that names
 * SetSystemPassphraseStepFactory.js in this module's rc/baja folder, together with
 * BProvisioningNiagaraJsBuild.TYPE. Both the Type and the JsInfo are static, so the result is the
 * same for all callers and contexts.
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

//@formatter:off
@NiagaraType(
    agent = @AgentOn(
        types = { "provisioningNiagara:SetSystemPassphraseJobStep", "provisioningNiagara:SetSystemPassphraseStepFactory" }
    )
)
//@formatter:on
@NiagaraSingleton
public final class BUxSetSystemPassphraseStepFactory extends BSingleton
  implements BIUxJobStepFactory
{

  // The only instance, because of the private constructor. It is created before TYPE, since static
  // fields initialize in the order they are declared.
  public static final BUxSetSystemPassphraseStepFactory INSTANCE = new BUxSetSystemPassphraseStepFactory();

  @Override
  public Type getType()
  {
    // Reads the static TYPE, so the answer never changes after initialization.
    return TYPE;
  }

  // Registers the class with the type system; a getType call made before this line runs would see
  // null.
  public static final Type TYPE = Sys.loadType(BUxSetSystemPassphraseStepFactory.class);

//////////////////////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////////////////////

  private BUxSetSystemPassphraseStepFactory() {}

//////////////////////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Get the JsInfo.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context is ignored, so callers always get the same JsInfo.
    return jsInfo;
  }

//////////////////////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://provisioningNiagara/rc/baja/SetSystemPassphraseStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE
  );
}
