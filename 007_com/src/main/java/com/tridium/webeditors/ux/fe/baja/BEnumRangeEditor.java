/*
 * Attaches a stateless editor to baja:EnumRange values through the AgentOn annotation. Through
 * getJsInfo it reports which JavaScript module performs the editing in the browser. Besides the
 * mini and offline interfaces it also implements BIFormFactorCompact. The script reference is
 * fixed at class load and shared by all callers.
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
 * EnumRangeEditor.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "baja:EnumRange" }
  )
)
@NiagaraSingleton
public class BEnumRangeEditor 
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIFormFactorCompact, BIOffline
{
  // The single shared instance; the constructor is protected, so only this class and its
  // subclasses can make another.
  public static final BEnumRangeEditor INSTANCE = new BEnumRangeEditor();
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumRangeEditor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected BEnumRangeEditor() {}

  // Returns the prebuilt JS_INFO for any context, including null, because the argument is never
  // read.
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  // Names EnumRangeEditor.js from the webEditors module together with the BWebEditorsJsBuild type.
  private static final JsInfo JS_INFO = JsInfo.make
  (
    BOrd.make( "module://webEditors/rc/fe/baja/EnumRangeEditor.js" ), 
    BWebEditorsJsBuild.TYPE
  );
}
