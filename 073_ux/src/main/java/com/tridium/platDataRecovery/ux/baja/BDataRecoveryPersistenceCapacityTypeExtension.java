/*
 * Attaches a BajaScript type extension to platDataRecovery:DataRecoveryPersistenceCapacity as its
 * agent. getTypeExtJs returns a JsInfo naming the baja/DataRecoveryPersistenceCapacity.js module
 * in the BPlatDataRecoveryJsBuild bundle, the same build the editor uses. The class also
 * implements the BIOffline marker.
 */
package com.tridium.platDataRecovery.ux.baja;

import com.tridium.platDataRecovery.ux.BPlatDataRecoveryJsBuild;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;

/**
 * BDataRecoveryPersistenceCapacityTypeExtension Baja Type Extension
 */
@NiagaraType(agent = @AgentOn(types = "platDataRecovery:DataRecoveryPersistenceCapacity"))
@NiagaraSingleton
public final class BDataRecoveryPersistenceCapacityTypeExtension
    extends BBajaScriptTypeExt
    implements BIOffline
{
  /**
   * Private; the one instance is INSTANCE, created during class initialization while TYPE and
   * jsInfo are still null, which works because the constructor reads neither.
   */
  private BDataRecoveryPersistenceCapacityTypeExtension()
  {
  }

  /**
   * Get the type extension JsInfo.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  public static final BDataRecoveryPersistenceCapacityTypeExtension INSTANCE = new BDataRecoveryPersistenceCapacityTypeExtension();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryPersistenceCapacityTypeExtension.class);

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://platDataRecovery/rc/baja/DataRecoveryPersistenceCapacity.js"), BPlatDataRecoveryJsBuild.TYPE);
}
