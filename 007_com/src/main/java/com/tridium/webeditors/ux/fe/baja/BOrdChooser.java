/*
 * Registers one shared JavaScript ord chooser as an agent on the slot and handle ord scheme types,
 * and names the script module that implements it. Because it implements BIJavaScriptOrdChooser,
 * the registry scan in BOrdEditor.getJavaScriptOrdChoosersMap picks it up and lists it under the
 * id of each scheme it targets.
 */
package com.tridium.webeditors.ux.fe.baja;

import com.tridium.webeditors.ux.util.BIJavaScriptOrdChooser;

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

/**
 * JavaScript ord chooser for the slot and handle ord schemes.
 *
 * @see com.tridium.webeditors.ux.fe.baja.BOrdEditor
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "baja:SlotScheme",
      "baja:HandleScheme"
    }
  )
)
@NiagaraSingleton
public class BOrdChooser
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIFormFactorCompact, BIOffline, BIJavaScriptOrdChooser
{

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /**
   * Returns the shared instance.
   */
  public static final BOrdChooser INSTANCE = new BOrdChooser();

  // getType returns the Type resolved once by Sys.loadType for this class.
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdChooser.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  protected BOrdChooser() {}

  // Ignores the context and returns the one static JsInfo.
  public JsInfo getJsInfo(Context cx) {
    return JS_INFO;
  }

  // Assigned after INSTANCE at class load, which is harmless only while the constructor reads no
  // static fields.
  private static final JsInfo JS_INFO = JsInfo.make(

    BOrd.make("module://webEditors/rc/wb/links/OrdChooser.js"),
    BWebEditorsJsBuild.TYPE);
}
