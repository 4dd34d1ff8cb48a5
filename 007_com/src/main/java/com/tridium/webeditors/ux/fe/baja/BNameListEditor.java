/*
 * Attaches an editor to baja:NameList values through AgentOn and declares it in the mini and
 * compact form factors and offline. The class itself does no editing and holds no state. Instead,
 * getJsInfo points every caller at NameListEditor.js, held in a constant created when the class
 * loads.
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

/**
 * BNameListEditor.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "baja:NameList" }
  )
)
@NiagaraSingleton
public class BNameListEditor 
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIFormFactorCompact, BIOffline
{
  // The shared singleton, created during class initialization.
  public static final BNameListEditor INSTANCE = new BNameListEditor();
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNameListEditor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  
  protected BNameListEditor() {}

  // Returns the cached JsInfo and never consults the context.
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  // NameListEditor.js from the webEditors module, paired with the BWebEditorsJsBuild type.
  private static final JsInfo JS_INFO = JsInfo.make
  (
    BOrd.make("module://webEditors/rc/fe/baja/NameListEditor.js"), 
    BWebEditorsJsBuild.TYPE
  );
}
