/*
 * Supplies a browser-side view agent, marked as a full form-factor view, for the Modbus TCP slave
 * network, device manager and device folder types. Its only behaviour is getJsInfo, which returns
 * one fixed JsInfo naming the manager script and tying it to the modbusTcpSlave build declared in
 * BModbusTcpSlaveJsBuild.
 */
package com.tridium.modbusTcpSlave.ux.mgr;

import com.tridium.modbusTcpSlave.ux.BModbusTcpSlaveJsBuild;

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
 * The agent is registered on exactly these three types, and requiredPermissions "r" limits it to
 * users with read permission on the target.
 */
@NiagaraType(
   agent = @AgentOn(types = {
      "modbusTcpSlave:ModbusTcpSlaveNetwork",
      "modbusTcpSlave:ModbusTcpSlaveDeviceManager",
      "modbusTcpSlave:ModbusTcpSlaveDeviceFolder"
   }, requiredPermissions="r")
)
@NiagaraSingleton
public final class BModbusTcpClientDeviceUxManager extends BSingleton
  implements BIJavaScript, BIFormFactorMax 
{
  // This is the only instance, because the constructor is private.
  public static final BModbusTcpClientDeviceUxManager INSTANCE = new BModbusTcpClientDeviceUxManager();
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  /**
   * Get the Type for this singleton.
   */
  public static final Type TYPE = Sys.loadType(BModbusTcpClientDeviceUxManager.class);

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return jsinfo; }

  // The JsInfo is built once in static initialization and shared by every getJsInfo call, whatever
  // Context is passed. The ord locates the manager script inside the module, and the build type
  // links the script to that module's bundle.
  private final static JsInfo jsinfo = JsInfo.make(

    BOrd.make("module://modbusTcpSlave/rc/mgr/ModbusTcpClientDeviceUxManager.js"),
    BModbusTcpSlaveJsBuild.TYPE
  );

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
       
  private BModbusTcpClientDeviceUxManager() {}

}
