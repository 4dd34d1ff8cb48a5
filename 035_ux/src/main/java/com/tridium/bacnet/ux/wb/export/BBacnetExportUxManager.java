/*
 * Registers one shared instance as an agent on the BACnet export table, export folder and export
 * manager types, and names the JavaScript module loaded for them. getType and getJsInfo return
 * static values fixed at class load. The class is not final and its constructor is protected, so a
 * subclass inherits this type and module unless it overrides both methods.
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
 * Provides UX feedback for bacnet export tables, export folders
 * and the export manager
 * 
 *
 */

@NiagaraType(agent = 
	@AgentOn(types = {
    "bacnet:BacnetExportTable", 
    "bacnet:BacnetExportFolder",
    "bacnet:BacnetExportManager"}))
@NiagaraSingleton
public class BBacnetExportUxManager
	extends BSingleton
	implements BIJavaScript, BIFormFactorMax
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////
	
  public static final BBacnetExportUxManager INSTANCE = new BBacnetExportUxManager();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Assigned after INSTANCE is built. This works while the constructor stays empty.
  public static final Type TYPE = Sys.loadType(BBacnetExportUxManager.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected BBacnetExportUxManager()
  {
  }

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  { 
    // Same JsInfo for every Context.
    return jsInfo; 
  }
  
  // Created once and shared by all calls.
  private static final JsInfo jsInfo = 
      JsInfo.make(BOrd.make("module://bacnet/rc/wb/mgr/export/BacnetExportUxManager.js"), 
      BBacnetJsBuild.TYPE);

}
