/*
 * Serves TuningPolicyEditor.js from the driver build as a JavaScript editor for the mini form
 * factor that can also be used offline. Unlike the other editors, it carries no AgentOn, so the
 * annotation binds it to no type. The class is not final and its constructor is protected, so
 * subclasses can reuse getJsInfo.
 */
package com.tridium.driver.ux.fe;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BTuningPolicyEditor
 * 
 * Tuning policy editor.
 *
 */
@NiagaraType
@NiagaraSingleton
public class BTuningPolicyEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
//region 2 Type

  public static final BTuningPolicyEditor INSTANCE = new BTuningPolicyEditor();

  /**
   * Returns TYPE, which is loaded after INSTANCE during class initialization.
   */
  public Type getType() { return TYPE; }

  /**
   * Static type for this object.
   */
  public static final Type TYPE = Sys.loadType(BTuningPolicyEditor.class);

//endregion 2 Type
  
//region 3 Constructor
  
  /**
   * Constructor.
   */
  protected BTuningPolicyEditor() 
  { 
  } 

//endregion 3 Constructor


  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context is ignored, and every call returns the one JS_INFO.
    return JS_INFO;
  }
  
  /**
   * Pairs the module ORD with BDriverJsBuild.TYPE once, at class load.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://driver/rc/fe/TuningPolicyEditor.js"), BDriverJsBuild.TYPE);
}
