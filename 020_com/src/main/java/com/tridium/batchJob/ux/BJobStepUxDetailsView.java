/*
 * Binds a browser view script to job step details. The AgentOn annotation registers this singleton
 * on JobStepDetails and JobStepDetailsView. getJsInfo returns one fixed JsInfo, which names
 * JobStepDetailsUxView.js in the batchJob JS build, for every context.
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
 * @publish
 */
@NiagaraType (
    agent = @AgentOn (
      types = {
        "batchJob:JobStepDetails",
        "batchJob:JobStepDetailsView"
      }
    )
)
@NiagaraSingleton
public final class BJobStepUxDetailsView extends BSingleton implements BIJavaScript, BIFormFactorMax {

  public static final BJobStepUxDetailsView INSTANCE = new BJobStepUxDetailsView();

  // Private so that INSTANCE remains the only object of this type.
  private BJobStepUxDetailsView()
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

  // The script name puts UxView after JobStepDetails, unlike the class name, so the two must be
  // matched by hand when renaming.
  private static final JsInfo JS_INFO =
    JsInfo.make(BOrd.make("module://batchJob/rc/JobStepDetailsUxView.js"), BBatchJobJsBuild.TYPE);

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
// Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobStepUxDetailsView.class);

}
