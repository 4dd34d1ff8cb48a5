/*
 * Provides a host ord editor that declares no AgentOn binding and so attaches itself to no value
 * type. It implements the mini, compact and offline interfaces. The only work it does is to
 * return, from getJsInfo, a constant pointing at HostOrdEditor.js for the browser.
 */
package com.tridium.webeditors.ux.fe.baja;

import javax.baja.naming.BOrd;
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
 * BHostOrdEditor.
 */
@NiagaraType
@NiagaraSingleton
public class BHostOrdEditor 
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline, BIFormFactorCompact
{
  /**
   * The shared instance; since the constructor is protected, no outside code creates others.
   */
  public static final BHostOrdEditor INSTANCE = new BHostOrdEditor();

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHostOrdEditor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  protected BHostOrdEditor() {}
 
  /**
   * The context plays no part, so all callers share one result.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }  

  /**
   * Constructed once: HostOrdEditor.js in the webEditors module, tied to BWebEditorsJsBuild.TYPE.
   */
  private static final JsInfo JS_INFO = JsInfo.make
  (
    BOrd.make("module://webEditors/rc/fe/baja/HostOrdEditor.js"), 
    BWebEditorsJsBuild.TYPE
  );
}
