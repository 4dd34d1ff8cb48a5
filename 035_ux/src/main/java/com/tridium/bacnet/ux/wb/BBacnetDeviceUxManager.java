/*
 * Registers one shared instance as an agent on the BACnet network, device folder and device
 * manager types, and names the JavaScript module the framework should load for them. No state is
 * kept beyond static fields: getType and getJsInfo just return values fixed when the class loads.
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
 * Provides UX adjustments for BACnet devices and device management.
 * 
 */
@NiagaraType(agent = 
	@AgentOn(types = {
	  "bacnet:BacnetNetwork",
	  "bacnet:BacnetDeviceFolder",
	  "bacnet:BacnetDeviceManager"}))
@NiagaraSingleton
public final class BBacnetDeviceUxManager
	extends BSingleton
	implements BIJavaScript, BIFormFactorMax
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////
	
  public static final BBacnetDeviceUxManager INSTANCE = new BBacnetDeviceUxManager();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // INSTANCE exists before TYPE is set, so keep the constructor free of any call to getType.
  public static final Type TYPE = Sys.loadType(BBacnetDeviceUxManager.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private BBacnetDeviceUxManager()
  {
  }

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  { 
    // Returns the same object for any Context, including null, since cx is never read.
    return JS_INFO; 
  }
  
  // Built once at class load and shared by every call.
  private static final JsInfo JS_INFO =
      JsInfo.make(BOrd.make("module://bacnet/rc/wb/mgr/BacnetDeviceUxManager.js"), 
      BBacnetJsBuild.TYPE);

}
