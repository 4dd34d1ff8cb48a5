/*
 * Registers a single JavaScript field editor as the agent on baja:OrdList and points the web layer
 * at OrdListEditor.js. It declares the mini and compact form factors and offline use.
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
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

@NiagaraType(
  agent = @AgentOn(
    types = {
      "baja:OrdList"
    }
  )
)
@NiagaraSingleton
public final class BOrdListEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIFormFactorCompact, BIOffline
{
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BOrdListEditor INSTANCE = new BOrdListEditor();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdListEditor.class);
  // Unlike the other editors here, the class is final and its constructor private, so INSTANCE is
  // the only object that can exist.
  private BOrdListEditor() {}

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  // Built once when the class loads and returned for every context. INSTANCE is created before
  // this field is set, which works only while the constructor stays empty.
  private static final JsInfo jsInfo = JsInfo.make(

    BOrd.make("module://webEditors/rc/fe/baja/OrdListEditor.js"),
    BWebEditorsJsBuild.TYPE);

}
