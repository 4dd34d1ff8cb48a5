/*
 * Serves as the JavaScript editor agent for the RetentionPolicy type and its FE type, through a
 * single shared instance. The JsInfo it returns pairs the editor module's ord with the batchJob JS
 * build type.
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

@NiagaraType(
  agent = @AgentOn(types = {"batchJob:RetentionPolicy",
    "batchJob:RetentionPolicyFE"}))
@NiagaraSingleton
public final class BRetentionPolicyEditor
  extends BSingleton
  implements BIJavaScript, BIOffline, BIFormFactorMini
{
  // Created while JS_INFO and TYPE are still null, because those fields are declared after it.
  public static final BRetentionPolicyEditor INSTANCE = new BRetentionPolicyEditor();

  // The context is unused, so every caller sees one JsInfo.
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  // Declared above TYPE, unlike the sibling editors, which changes nothing since neither field
  // reads the other.
  private static final JsInfo JS_INFO = JsInfo
    .make(
      BOrd.make("module://batchJob/rc/fe/RetentionPolicyEditor.js"),
      BBatchJobJsBuild.TYPE);

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BRetentionPolicyEditor.class);

  private BRetentionPolicyEditor()
  {
  }
}
