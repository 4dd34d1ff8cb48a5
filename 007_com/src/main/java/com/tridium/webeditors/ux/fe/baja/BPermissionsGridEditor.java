/*
 * Binds PermissionsGridEditor.js as a JavaScript editor that is an agent on baja:Permissions. It
 * shares that agent type with BPermissionsEditor but declares the compact form factor instead of
 * mini, plus offline support.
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
import javax.baja.web.BIFormFactorCompact;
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
public class BPermissionsGridEditor
  extends BSingleton 
  implements BIJavaScript, BIFormFactorCompact, BIOffline
{
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BPermissionsGridEditor INSTANCE = new BPermissionsGridEditor();

  // The one Type object for this class, loaded through Sys.loadType and returned by getType.
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissionsGridEditor.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  protected BPermissionsGridEditor() {}

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  // Static and built at class load, after INSTANCE. getJsInfo returns it unchanged for any
  // context.
  private static final JsInfo JS_INFO = JsInfo.make(

    BOrd.make("module://webEditors/rc/fe/baja/PermissionsGridEditor.js"),
    BWebEditorsJsBuild.TYPE);

}
