/*
 * Binds an editor to baja:Icon values through the AgentOn annotation and declares it mini form
 * factor and offline. It has no fields beyond its constants. Callers of getJsInfo always get the
 * same reference to IconEditor.js, which performs the editing in the browser.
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
 * BIconEditor.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "baja:Icon" }
  )
)
@NiagaraSingleton
public class BIconEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
  // Singleton instance, created first among the static fields; its empty constructor depends on
  // none of them.
  public static final BIconEditor INSTANCE = new BIconEditor();
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIconEditor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected BIconEditor() {}

  // Ignores the context and returns the shared constant.
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  // Created once at class load from the IconEditor.js module ord and the BWebEditorsJsBuild type.
  private static final JsInfo JS_INFO = JsInfo.make
  (
    BOrd.make( "module://webEditors/rc/fe/baja/IconEditor.js" ), 
    BWebEditorsJsBuild.TYPE
  );
}
