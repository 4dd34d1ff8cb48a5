/*
 * Binds a browser view script to batch job step log files. The AgentOn annotation registers this
 * singleton as an agent on BatchJobStepLogFile and BatchJobStepLogFileView. getJsInfo always
 * returns the same JsInfo, which names BatchJobStepLogFileUxView.js in the batchJob JS build.
 * BIFormFactorMax is implemented alongside BIJavaScript.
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

/**
 * BBatchJobStepLogFileUxView object.
 *
 */
@NiagaraType (
    agent = @AgentOn (
      types = {
        "batchJob:BatchJobStepLogFile",
        "batchJob:BatchJobStepLogFileView"
      }
    )
)
@NiagaraSingleton
public final class BBatchJobStepLogFileUxView extends BSingleton implements BIJavaScript, BIFormFactorMax {

  public static final BBatchJobStepLogFileUxView INSTANCE = new BBatchJobStepLogFileUxView();

  // Private so that INSTANCE remains the only object of this type.
  private BBatchJobStepLogFileUxView()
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

  // Created once at class load, so the Context passed to getJsInfo has no effect on which script
  // is served.
  private static final JsInfo JS_INFO =
    JsInfo.make(BOrd.make("module://batchJob/rc/BatchJobStepLogFileUxView.js"), BBatchJobJsBuild.TYPE);

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
// Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchJobStepLogFileUxView.class);

}
