package com.tridium.provisioningNiagara.ux;

import javax.baja.batchJob.ux.BBatchJobJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * The provisioningNiagara built bundle, which every step factory, view and manager agent of this
 * module names; the batch job and web editors builds load first.
 */
@NiagaraType
@NiagaraSingleton
public final class BProvisioningNiagaraJsBuild
  extends BJsBuild
{
  public static final BProvisioningNiagaraJsBuild INSTANCE = new BProvisioningNiagaraJsBuild();

  private BProvisioningNiagaraJsBuild()
  {
    // The name and module path must match the module's built file. The dependencies are given as
    // build types, not instances.
    super("provisioningNiagara",
      BOrd.make("module://provisioningNiagara/rc/provisioningNiagara.built.min.js"),
      new Type[] { BBatchJobJsBuild.TYPE, BWebEditorsJsBuild.TYPE });
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProvisioningNiagaraJsBuild.class);
}
