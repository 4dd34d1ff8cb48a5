/*
 * Binds a browser view script to device network jobs. The AgentOn annotation registers this
 * singleton on DeviceNetworkJob and DeviceNetworkJobView. getJsInfo returns one fixed JsInfo,
 * which points at DeviceNetworkUxJobView.js under the rc/wb folder of the batchJob module.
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
@NiagaraType(
  agent = @AgentOn(
    types = {
      "batchJob:DeviceNetworkJob",
      "batchJob:DeviceNetworkJobView"
    }
  )
)

@NiagaraSingleton
public final class BDeviceNetworkUxJobView extends BSingleton implements BIJavaScript, BIFormFactorMax
{
  public static final BDeviceNetworkUxJobView INSTANCE = new BDeviceNetworkUxJobView();

  // Private so that INSTANCE remains the only object of this type.
  private BDeviceNetworkUxJobView() {}

  @Override
  public JsInfo getJsInfo(Context context)
  {
    return JS_INFO;
  }

  // Unlike the other views in this package, this script sits in the wb subfolder, and it is built
  // once for all calls.
  private static final JsInfo JS_INFO =
    JsInfo.make(BOrd.make("module://batchJob/rc/wb/DeviceNetworkUxJobView.js"), BBatchJobJsBuild.TYPE);

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
// Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceNetworkUxJobView.class);
}
