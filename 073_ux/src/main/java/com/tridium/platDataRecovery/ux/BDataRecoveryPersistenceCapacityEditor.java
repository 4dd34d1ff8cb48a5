/*
 * Registers a singleton browser editor as the agent for
 * platDataRecovery:DataRecoveryPersistenceCapacity values. Through getJsInfo it gives the web
 * framework a JsInfo that names the editor's JavaScript module and ties it to the
 * BPlatDataRecoveryJsBuild bundle, which ships that module.
 */
package com.tridium.platDataRecovery.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BDataRecoveryPersistenceCapacityEditor Browser Web Editor.
 */
@NiagaraType(agent = @AgentOn(types = "platDataRecovery:DataRecoveryPersistenceCapacity"))
@NiagaraSingleton
public final class BDataRecoveryPersistenceCapacityEditor
    extends BSingleton
    implements BIJavaScript, BIFormFactorMini
{

  /**
   * Private, so INSTANCE stays the only instance; it reads no static field, so creating INSTANCE
   * before jsInfo is initialized is harmless.
   */
  private BDataRecoveryPersistenceCapacityEditor()
  {
  }

  /**
  * Get JsInfo.
  */
  public JsInfo getJsInfo(Context cx)
  {
    return jsInfo;
  }

  public final static BDataRecoveryPersistenceCapacityEditor INSTANCE = new BDataRecoveryPersistenceCapacityEditor();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryPersistenceCapacityEditor.class);

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://platDataRecovery/rc/DataRecoveryPersistenceCapacityEditor.js"), BPlatDataRecoveryJsBuild.TYPE);
}
