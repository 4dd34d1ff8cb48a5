/*
 * Registers the compact-form-factor JavaScript editor for baja:PermissionsMap, loading
 * PermissionsMapGridEditor.js. BPermissionsMapEditor covers the mini form factor for the same
 * type. This class also marks itself usable offline.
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
      "baja:PermissionsMap"
    }
  )
)
@NiagaraSingleton
public class BPermissionsMapGridEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorCompact, BIOffline
{
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BPermissionsMapGridEditor INSTANCE = new BPermissionsMapGridEditor();

  // Sys.loadType resolves this class's Type once, and getType returns that cached value.
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissionsMapGridEditor.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  protected BPermissionsMapGridEditor() {}

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  // Names the grid script by module ord together with BWebEditorsJsBuild.TYPE. The same object is
  // served to every context.
  private static final JsInfo JS_INFO = JsInfo.make(

    BOrd.make("module://webEditors/rc/fe/baja/PermissionsMapGridEditor.js"),
    BWebEditorsJsBuild.TYPE);

}
