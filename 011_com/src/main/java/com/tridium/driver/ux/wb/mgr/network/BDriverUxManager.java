/*
 * Registers one JavaScript view as an agent on both driver:DriverContainer and
 * driver:DriverManager, declared for the max form factor. It implements no BIOffline. The class is
 * not final and its constructor is protected, so subclasses can share getJsInfo, which always
 * returns the DriverUxManager.js module reference built at class load.
 */
package com.tridium.driver.ux.wb.mgr.network;

import javax.baja.driver.ux.BDriverJsBuild;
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
 * BDriverUxManager provides the JavaScript user interface for
 * driver containers and driver managers.
 *  
 */
@NiagaraType(agent = @AgentOn(types = { "driver:DriverContainer", "driver:DriverManager" }))
@NiagaraSingleton
public class BDriverUxManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
  // Created during class initialization, before TYPE is assigned.
  public static final BDriverUxManager INSTANCE = new BDriverUxManager();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDriverUxManager.class);

//region 3 Constructor
  
  /**
   * Constructor.
   */
  protected BDriverUxManager() 
  { 
  } 

//endregion 3 Constructor

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context is not consulted, so each caller gets the same module reference.
    return JS_INFO;
  }

  /**
   * JS module for the driver manager view.
   */  
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://driver/rc/wb/mgr/network/DriverUxManager.js"), BDriverJsBuild.TYPE);
}
