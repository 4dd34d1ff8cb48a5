/*
 * Binds a browser view script to batch job log files. The AgentOn annotation registers this
 * singleton as an agent on the BatchJobLogFile and BatchJobLogFileView types. When the framework
 * asks for the view's script, getJsInfo returns one fixed JsInfo naming BatchJobLogFileUxView.js
 * within the batchJob JS build.
 */
package com.tridium.batchJob.ux;

import javax.baja.batchJob.ux.BBatchJobJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

@NiagaraType (
    agent = @AgentOn (
      types = {
        "batchJob:BatchJobLogFile",
        "batchJob:BatchJobLogFileView"
      }
    )
)
@NiagaraSingleton
public final class BBatchJobLogFileUxView extends BSingleton implements BIJavaScript, BIFormFactorMax {

  public static final BBatchJobLogFileUxView INSTANCE = new BBatchJobLogFileUxView();

  // Private so that INSTANCE remains the only object of this type.
  private BBatchJobLogFileUxView()
  {
  }

  ////////////////////////////////////////////////////////////////
  // BIJavaScript
  ////////////////////////////////////////////////////////////////
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  // Built once when the class loads, so every call to getJsInfo returns this same object whatever
  // the context.
  private static final JsInfo JS_INFO =
    JsInfo.make(BOrd.make("module://batchJob/rc/BatchJobLogFileUxView.js"), BBatchJobJsBuild.TYPE);

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
// Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchJobLogFileUxView.class);

}
