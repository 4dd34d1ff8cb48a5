/*
 * Registers an editor for baja:Marker values through AgentOn and declares it mini form factor and
 * offline. It keeps no state of its own. Its getJsInfo returns one constant, built as the class
 * initializes, that locates MarkerEditor.js, the browser module doing the actual editing.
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
 * BMarkerEditor
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "baja:Marker" }
  )
)
@NiagaraSingleton
public class BMarkerEditor 
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
  // Singleton, created before TYPE and JS_INFO because static fields initialize in source order.
  public static final BMarkerEditor INSTANCE = new BMarkerEditor();
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMarkerEditor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  
  protected BMarkerEditor() {}
  
  // The context argument is never read, so the answer does not vary.
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  // Names MarkerEditor.js in the webEditors module together with the BWebEditorsJsBuild type.
  private static final JsInfo JS_INFO = JsInfo.make
  (
    BOrd.make( "module://webEditors/rc/fe/baja/MarkerEditor.js" ), 
    BWebEditorsJsBuild.TYPE
  );
}
