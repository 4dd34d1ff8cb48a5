/*
 * Makes a single JavaScript field editor the agent for baja:RelTime and points it at
 * RelTimeEditor.js. It declares the mini form factor and offline support but not compact, so it
 * covers fewer form factors than the ord editors.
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
                        "baja:RelTime"
                }
        )
)
@NiagaraSingleton
public class BRelTimeEditor
        extends BSingleton 
        implements BIJavaScript, BIFormFactorMini, BIOffline
{

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BRelTimeEditor INSTANCE = new BRelTimeEditor();

  // TYPE is looked up once for this class, and getType returns it unchanged.
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelTimeEditor.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  protected BRelTimeEditor() {}

  // The context argument is ignored; each call returns the static JS_INFO.
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  // Assigned after INSTANCE at class load, so the constructor must not read it.
  private static final JsInfo JS_INFO = JsInfo.make(

          BOrd.make("module://webEditors/rc/fe/baja/RelTimeEditor.js"),
          BWebEditorsJsBuild.TYPE);

}
