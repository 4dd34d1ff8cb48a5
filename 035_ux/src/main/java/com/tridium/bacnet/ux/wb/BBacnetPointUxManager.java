/*
 * Registers one shared instance as an agent on the BACnet point device extension, point folder and
 * point manager types, and names the JavaScript module to load for them. That module is picked
 * from two scripts only once, at class load. After that, getJsInfo keeps returning the same
 * choice.
 */
package com.tridium.bacnet.ux.wb;

import com.tridium.bacnet.ux.fe.BBacnetJsBuild;

import java.security.AccessController;
import java.security.PrivilegedAction;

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
 * BBacnetPointUxManager provides UX adjustments for Point class
 * hierarchy.
 *
 */
@NiagaraType(agent = 
	@AgentOn(types = {
  "bacnet:BacnetPointDeviceExt",
  "bacnet:BacnetPointFolder",
  "bacnet:BacnetPointManager"}))
@NiagaraSingleton
public final class BBacnetPointUxManager
	extends BSingleton
	implements BIJavaScript, BIFormFactorMax
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////
	
  public static final BBacnetPointUxManager INSTANCE = new BBacnetPointUxManager();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // INSTANCE is created before TYPE is assigned. This works because the empty constructor never
  // touches TYPE.
  public static final Type TYPE = Sys.loadType(BBacnetPointUxManager.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private BBacnetPointUxManager()
  {
  }

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  { 
    // The Context plays no part in the result.
    return JS_INFO; 
  }
  
  // The lazy loading manager is chosen by a system property
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make(AccessController.doPrivileged((PrivilegedAction<Boolean>)() -> Boolean.getBoolean("niagara.useLazyLoadingInManagers")) ? "module://bacnet/rc/wb/mgr/LazyBacnetPointUxManager.js" : "module://bacnet/rc/wb/mgr/BacnetPointUxManager.js"), BBacnetJsBuild.TYPE);

}
