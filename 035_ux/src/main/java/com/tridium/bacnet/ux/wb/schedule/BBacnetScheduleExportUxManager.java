/*
 * Registers one shared instance as an agent on the BACnet schedule device extension and schedule
 * export manager types, and names the JavaScript module to load for them. The schedule import
 * agent targets the same device extension type, so both agents are registered there. Both methods
 * just return static values fixed at class load.
 */
package com.tridium.bacnet.ux.wb.schedule;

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
 * Provides UX feedback for bacnet schedule export extension
 *
 */

@NiagaraType(agent =
@AgentOn(types = {
  "bacnet:BacnetScheduleDeviceExt",
  "bacnet:BacnetScheduleExportManager"}))
@NiagaraSingleton
public class BBacnetScheduleExportUxManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BBacnetScheduleExportUxManager INSTANCE = new BBacnetScheduleExportUxManager();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Assigned after INSTANCE is constructed. This works because the constructor is empty and never
  // reads TYPE.
  public static final Type TYPE = Sys.loadType(BBacnetScheduleExportUxManager.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected BBacnetScheduleExportUxManager()
  {
  }

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context is unused, so every call returns the shared JsInfo.
    return jsInfo;
  }

  // Built once, at class load, with the BACnet build type.
  private static final JsInfo jsInfo =
      JsInfo.make(BOrd.make("module://bacnet/rc/wb/mgr/schedule/BacnetScheduleExportUxManager.js"),
          BBacnetJsBuild.TYPE);

}
