/*
 * Registers one shared instance as an agent on the BACnet config device extension, config folder
 * and config manager types, and points the framework at a fixed JavaScript module for them. It
 * keeps no state of its own: getType and getJsInfo both answer from static fields set once when
 * the class loads.
 */
package com.tridium.bacnet.ux.wb;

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
 * BBacnetConfigUxManager provides UX adjustments for Config class
 * hierarchy.
 *
 */

@NiagaraType(agent = 
	@AgentOn(types = {
  "bacnet:BacnetConfigDeviceExt",
  "bacnet:BacnetConfigFolder",
  "bacnet:BacnetConfigManager"}))
@NiagaraSingleton
public final class BBacnetConfigUxManager
	extends BSingleton
	implements BIJavaScript, BIFormFactorMax
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////
	
  public static final BBacnetConfigUxManager INSTANCE = new BBacnetConfigUxManager();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // INSTANCE is built before this field is assigned, because static fields initialize in textual
  // order. That order only works while the constructor stays empty, since getType reads TYPE when
  // it is called.
  public static final Type TYPE = Sys.loadType(BBacnetConfigUxManager.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private BBacnetConfigUxManager()
  {
  }

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  { 
    // The Context is ignored, so every caller gets the same JsInfo object.
    return JS_INFO; 
  }
  
  // Ties the config manager script to the BACnet JavaScript build type.
  private static final JsInfo JS_INFO =
      JsInfo.make(BOrd.make("module://bacnet/rc/wb/mgr/BacnetConfigUxManager.js"),
      BBacnetJsBuild.TYPE);

}
