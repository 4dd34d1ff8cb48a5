/*
 * Acts as the browser-side editor agent for KeepNPerDeviceRetentionPolicy and its FE type, exposed
 * through one shared instance. The JsInfo it serves names the editor module and ties it to the
 * batchJob JS build.
 */
package com.tridium.batchJob.ux.fe;

import javax.baja.batchJob.ux.BBatchJobJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

@NiagaraType(agent = @AgentOn(types = {"batchJob:KeepNPerDeviceRetentionPolicy",
  "batchJob:KeepNPerDeviceRetentionPolicyFE"}))
@NiagaraSingleton
public final class BKeepNPerDeviceRetentionPolicyEditor
  extends BSingleton
  implements BIJavaScript, BIOffline, BIFormFactorMini
{
  // Initialized first among the static fields, so the empty constructor is what keeps the
  // still-null TYPE and JS_INFO from being touched during class setup.
  public static final BKeepNPerDeviceRetentionPolicyEditor INSTANCE = new BKeepNPerDeviceRetentionPolicyEditor();

  // The context argument plays no part in the result.
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BKeepNPerDeviceRetentionPolicyEditor.class);

  private BKeepNPerDeviceRetentionPolicyEditor()
  {
  }

  private static final JsInfo JS_INFO = JsInfo
    .make(
      BOrd.make("module://batchJob/rc/fe/KeepNPerDeviceRetentionPolicyEditor.js"),
      BBatchJobJsBuild.TYPE);
}
