/*
 * Registers one shared instance as an agent on the BACnet export table, log export manager and
 * export folder types, and names the JavaScript module loaded for them. The requiredPermissions
 * value W makes the agent depend on write permission on the target. The export table and export
 * folder types also carry the general export agent, so both agents are registered on those
 * targets.
 */
package com.tridium.bacnet.ux.wb.export;

import com.tridium.bacnet.ux.fe.BBacnetJsBuild;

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
 * Provides UX feedback for local Niagara log export manager
 * 
 *
 */

@NiagaraType(agent = 
@AgentOn(types = {
  "bacnet:BacnetExportTable", 
  "bacnet:BacnetNiagaraLogExportManager",
  "bacnet:BacnetExportFolder"}, requiredPermissions = "W"))
@NiagaraSingleton
public class BBacnetNiagaraLogExportUxManager
    extends BSingleton
    implements BIJavaScript, BIFormFactorMax
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////
	
  public static final BBacnetNiagaraLogExportUxManager INSTANCE = new BBacnetNiagaraLogExportUxManager();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Set after INSTANCE is built. The empty constructor keeps that order harmless.
  public static final Type TYPE = Sys.loadType(BBacnetNiagaraLogExportUxManager.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected BBacnetNiagaraLogExportUxManager()
  {
  }

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Ignores the Context and returns the shared JsInfo.
    return jsInfo;
  }

  // Fixed at class load together with the BACnet build type.
  private static final JsInfo jsInfo =
      JsInfo.make(BOrd.make("module://bacnet/rc/wb/mgr/export/BacnetNiagaraLogExportUxManager.js"),
          BBacnetJsBuild.TYPE);

}
