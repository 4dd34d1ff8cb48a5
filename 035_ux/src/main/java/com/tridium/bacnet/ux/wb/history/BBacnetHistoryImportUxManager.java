/*
 * Registers one shared instance as an agent on the BACnet history device extension and history
 * import manager types, and names the JavaScript module the framework loads for them. All behavior
 * comes from static fields set at class load, and the methods only return them. The class is not
 * final and has a protected constructor, which leaves room for subclasses.
 */
package com.tridium.bacnet.ux.wb.history;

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
 * Provides UX feedback for bacnet history import manager
 *
 */

@NiagaraType(agent =
@AgentOn(types = {
  "bacnet:BacnetHistoryDeviceExt",
  "bacnet:BacnetHistoryImportManager"}))
@NiagaraSingleton
public class BBacnetHistoryImportUxManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BBacnetHistoryImportUxManager INSTANCE = new BBacnetHistoryImportUxManager();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // INSTANCE exists before this field is assigned, so the constructor must not read TYPE.
  public static final Type TYPE = Sys.loadType(BBacnetHistoryImportUxManager.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected BBacnetHistoryImportUxManager()
  {
  }

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Returns the same result for any Context.
    return jsInfo;
  }

  // The module path and the BACnet build type are joined once and reused.
  private static final JsInfo jsInfo =
      JsInfo.make(BOrd.make("module://bacnet/rc/wb/mgr/history/BacnetHistoryImportUxManager.js"),
          BBacnetJsBuild.TYPE);

}
