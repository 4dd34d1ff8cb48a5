/*
 * Supplies the browser-side manager view offered as an agent on the BACnet AWS network, device
 * folder and device manager types. The singleton answers every getJsInfo call with one prebuilt
 * JsInfo that pairs the device manager script with the bacnetAws build type.
 */
package com.tridium.bacnetAws.ux.device;

import com.tridium.bacnetAws.ux.BBacnetAwsJsBuild;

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

@NiagaraType(
  agent = @AgentOn(types = {
    "bacnetAws:BacnetAwsNetwork",
    "bacnetAws:BacnetAwsDeviceFolder",
    "bacnetAws:BacnetAwsDeviceManager"
  })
)
@NiagaraSingleton
public final class BBacnetAwsDeviceUxManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
  // Private, so INSTANCE is the only instance.
  private BBacnetAwsDeviceUxManager() {}

  // The context is not read, so each call returns the same shared JsInfo.
  @Override public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://bacnetAws/rc/wb/mgr/BacnetAwsDeviceUxManager.js"),
    BBacnetAwsJsBuild.TYPE);

  public static final BBacnetAwsDeviceUxManager INSTANCE = new BBacnetAwsDeviceUxManager();

  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAwsDeviceUxManager.class);
}
