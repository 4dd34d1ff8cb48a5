/*
 * Binds a browser view script to batch job prototypes. The AgentOn annotation registers this
 * singleton on BatchJobPrototype and PrototypeJobList. getJsInfo returns one fixed JsInfo, which
 * names PrototypeJobList.js in the batchJob JS build, whatever context is passed.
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
        "batchJob:BatchJobPrototype",
        "batchJob:PrototypeJobList"
      }
    )
)
@NiagaraSingleton
public final class BUxPrototypeJobList extends BSingleton implements BIJavaScript, BIFormFactorMax {

  public static final BUxPrototypeJobList INSTANCE = new BUxPrototypeJobList();

  // Private so that INSTANCE remains the only object of this type.
  private BUxPrototypeJobList()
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

  // Built once at class load and shared by every getJsInfo call.
  private static final JsInfo JS_INFO =
    JsInfo.make(BOrd.make("module://batchJob/rc/PrototypeJobList.js"), BBatchJobJsBuild.TYPE);

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
// Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUxPrototypeJobList.class);

}
