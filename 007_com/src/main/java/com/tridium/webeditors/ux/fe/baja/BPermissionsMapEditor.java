/*
 * Registers the mini-form-factor JavaScript editor for baja:PermissionsMap, whose script is
 * PermissionsMapEditor.js. BPermissionsMapGridEditor targets the same type with the compact form
 * factor, the same split as between the two baja:Permissions editors.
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
 * The agent target is given as a type spec string in the annotation rather than as a class
 * reference.
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "baja:PermissionsMap"
    }
  )
)
@NiagaraSingleton
public class BPermissionsMapEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  public static final BPermissionsMapEditor INSTANCE = new BPermissionsMapEditor();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissionsMapEditor.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////
  
  protected BPermissionsMapEditor() {}

  // Returns the static JsInfo without looking at the context.
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  // INSTANCE is constructed before this field is assigned, which is harmless only because the
  // constructor reads nothing.
  private static final JsInfo JS_INFO = JsInfo.make(

    BOrd.make("module://webEditors/rc/fe/baja/PermissionsMapEditor.js"),
    BWebEditorsJsBuild.TYPE);

}
