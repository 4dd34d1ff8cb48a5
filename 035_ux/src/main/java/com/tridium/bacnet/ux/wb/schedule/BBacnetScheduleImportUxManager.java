/*
 * Registers one shared instance as an agent on the BACnet schedule device extension and schedule
 * import manager types, and names the JavaScript module loaded for them. The device extension type
 * also carries the schedule export agent. getType and getJsInfo return static values set when the
 * class loads.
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
 * Provides UX feedback for bacnet schedule import manager
 *
 */

@NiagaraType(agent =
@AgentOn(types = {
  "bacnet:BacnetScheduleDeviceExt",
  "bacnet:BacnetScheduleImportManager"}))
@NiagaraSingleton
public class BBacnetScheduleImportUxManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BBacnetScheduleImportUxManager INSTANCE = new BBacnetScheduleImportUxManager();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Set after INSTANCE is built. This order is harmless as long as the constructor never reads
  // TYPE.
  public static final Type TYPE = Sys.loadType(BBacnetScheduleImportUxManager.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected BBacnetScheduleImportUxManager()
  {
  }

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Any Context, null included, yields the same object.
    return jsInfo;
  }

  // Combines the import manager script with the BACnet build type once, at class load.
  private static final JsInfo jsInfo =
      JsInfo.make(BOrd.make("module://bacnet/rc/wb/mgr/schedule/BacnetScheduleImportUxManager.js"),
          BBacnetJsBuild.TYPE);

}
