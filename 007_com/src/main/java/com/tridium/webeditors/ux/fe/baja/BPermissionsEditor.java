/*
 * Provides a JavaScript editor for baja:Permissions that loads PermissionsEditor.js.
 * BPermissionsGridEditor is an agent on the same type. This class implements only the mini
 * form-factor interface and that one only the compact interface, and both support offline use.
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

@NiagaraType(
  agent = @AgentOn(
    types = {
      "baja:Permissions"
    }
  )
)
@NiagaraSingleton
public class BPermissionsEditor
  extends BSingleton 
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BPermissionsEditor INSTANCE = new BPermissionsEditor();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissionsEditor.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  protected BPermissionsEditor() {}

  // The context is not consulted; the same JsInfo comes back on every call.
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  // The ord is a module path into the webEditors module. It must match the script's location
  // there, or the script named here will not be found.
  private static final JsInfo JS_INFO = JsInfo.make(

    BOrd.make("module://webEditors/rc/fe/baja/PermissionsEditor.js"),
    BWebEditorsJsBuild.TYPE);

}
