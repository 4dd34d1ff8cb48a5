/*
 * Declares the module's JavaScript build as a singleton, with its build id, the minified bundle it
 * ships and the builds it depends on.
 */
package com.tridium.platDataRecovery.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * BPlatDataRecoveryJsBuild
 */
@NiagaraType
@NiagaraSingleton
public final class BPlatDataRecoveryJsBuild
  extends BJsBuild
{
  public final static BPlatDataRecoveryJsBuild INSTANCE = new BPlatDataRecoveryJsBuild();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatDataRecoveryJsBuild.class);

  private BPlatDataRecoveryJsBuild()
  {
    // The Type array lists BWebEditorsJsBuild as the one build this bundle depends on; the editor
    // and type extension JsInfo objects both point at this build's TYPE.
    super(
      "platDataRecovery",
      BOrd.make("module://platDataRecovery/rc/platDataRecovery.built.min.js"),
      new Type[] { BWebEditorsJsBuild.TYPE }
    );
  }

}
