/*
 * Registers an editor for baja:EnumSet values and declares it in the mini and compact form factors
 * as well as offline. Its only behaviour is to answer getJsInfo with the location of its browser
 * script. There is no per-call work or state: the answer is one constant built during class
 * initialization.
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
 * EnumSetEditor.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "baja:EnumSet" }
  )
)
@NiagaraSingleton
public class BEnumSetEditor 
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIFormFactorCompact, BIOffline
{
  // Shared singleton, created during class initialization.
  public static final BEnumSetEditor INSTANCE = new BEnumSetEditor();
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  // Type handle returned by getType, loaded only after INSTANCE exists because of source order.
  public static final Type TYPE = Sys.loadType(BEnumSetEditor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected BEnumSetEditor() {}

  // The context is not consulted, so the result is identical for every caller.
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  // Points at EnumSetEditor.js in the webEditors module, tied to the BWebEditorsJsBuild type.
  private static final JsInfo JS_INFO = JsInfo.make
  (
    BOrd.make( "module://webEditors/rc/fe/baja/EnumSetEditor.js" ), 
    BWebEditorsJsBuild.TYPE
  );
}
