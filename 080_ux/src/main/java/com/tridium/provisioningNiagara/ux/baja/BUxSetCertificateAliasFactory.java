/*
 * Singleton job-step UX factory registered as an agent on SetCertificateAliasJobStep and
 * SetCertificateAliasFactory. Its getJsInfo hands back one fixed JsInfo that points at
 * SetCertificateAliasFactory.js in this module's rc/baja folder. Nothing is computed per call, so
 * every caller sees the same Type and JsInfo.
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
        types = { "provisioningNiagara:SetCertificateAliasJobStep", "provisioningNiagara:SetCertificateAliasFactory" }
    )
)
//@formatter:on
@NiagaraSingleton
public final class BUxSetCertificateAliasFactory extends BSingleton
  implements BIUxJobStepFactory
{

  // This is the only instance, because the constructor is private. It is built before TYPE is
  // assigned, since static fields initialize in declaration order.
  public static final BUxSetCertificateAliasFactory INSTANCE = new BUxSetCertificateAliasFactory();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  // Binds this class to its Niagara type; a getType call made before this line runs would return
  // null.
  public static final Type TYPE = Sys.loadType(BUxSetCertificateAliasFactory.class);

//////////////////////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////////////////////

  private BUxSetCertificateAliasFactory() {}

//////////////////////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Get the JsInfo.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context is ignored, so all callers share this one JsInfo.
    return jsInfo;
  }

//////////////////////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://provisioningNiagara/rc/baja/SetCertificateAliasFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE
  );
}
