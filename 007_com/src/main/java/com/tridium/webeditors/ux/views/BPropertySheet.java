/*
 * Singleton view agent on baja:Struct, requiring the "r" permission, that edits properties through
 * the PropertySheet JavaScript module. Java supplies only the module's JsInfo. Implementing
 * BIPropertySheet lets the view be found under that interface type, and BIFormFactorMax and
 * BIOffline add no methods here.
 */
package com.tridium.webeditors.ux.views;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * Default view for modifying the properties of a {@link javax.baja.sys.BStruct} or
 * {@link javax.baja.sys.BComponent} which expose their properties.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "baja:Struct"
    },
    requiredPermissions = "r"
  )
)
@NiagaraSingleton
public class BPropertySheet extends BSingleton implements BIFormFactorMax, BIOffline, BIPropertySheet
{

  // Single shared instance, as the constructor is protected.
  public static final BPropertySheet INSTANCE = new BPropertySheet();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPropertySheet.class);
  
  protected BPropertySheet()
  {
  }

  @Override
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  // Made once at class load, and the same object is handed to every caller.
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/PropertySheet.js"), BWebEditorsJsBuild.TYPE);
  
}
