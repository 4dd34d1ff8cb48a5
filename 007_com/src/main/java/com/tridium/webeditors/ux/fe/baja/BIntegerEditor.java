/*
 * Supplies one stateless editor for both baja:Integer and baja:Long values, because its AgentOn
 * annotation lists the two types together. It is marked mini form factor and offline, and
 * getJsInfo returns a single reference to IntegerEditor.js. As a result, both value types are
 * edited by the same browser script.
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
 * BIntegerEditor.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "baja:Integer", "baja:Long" }
  )
)
@NiagaraSingleton
public class BIntegerEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
  // The shared instance that serves both bound types.
  public static final BIntegerEditor INSTANCE = new BIntegerEditor();
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntegerEditor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected BIntegerEditor() {}

  // Returns JS_INFO regardless of the context, so Integer and Long values get the same answer.
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  // Points at IntegerEditor.js in the webEditors module, paired with the BWebEditorsJsBuild type.
  private static final JsInfo JS_INFO = JsInfo.make
  (
    BOrd.make( "module://webEditors/rc/fe/baja/IntegerEditor.js" ), 
    BWebEditorsJsBuild.TYPE
  );
}
