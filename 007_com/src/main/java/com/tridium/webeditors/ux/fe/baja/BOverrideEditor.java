/*
 * Supplies the JavaScript field editor bound as an agent to control:Override, loaded from
 * OverrideEditor.js. It implements the mini form-factor and offline interfaces but not the compact
 * one.
 */
package com.tridium.webeditors.ux.fe.baja;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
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
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * The target is named by its type spec string, so this class needs no compile-time reference to
 * the class behind control:Override.
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "control:Override"
    }
  )
)
@NiagaraSingleton
public class BOverrideEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  public static final BOverrideEditor INSTANCE = new BOverrideEditor();
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOverrideEditor.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////
  
  protected BOverrideEditor() {}

  // Implements the BIJavaScript method and returns the shared JS_INFO regardless of context.
  @Override
  public JsInfo getJsInfo(Context cx) {
    return JS_INFO;
  }

  // Created once at class load, after INSTANCE, and never rebuilt.
  private static final JsInfo JS_INFO = JsInfo.make(
 
    BOrd.make("module://webEditors/rc/fe/baja/OverrideEditor.js"),
    BWebEditorsJsBuild.TYPE);
 
  
}
