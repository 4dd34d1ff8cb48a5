/*
 * Supplies a stateless host name editor that is not tied to any value type, since its NiagaraType
 * annotation lists no AgentOn entry. It implements the mini and offline interfaces, and its
 * getJsInfo returns one reference to HostNameEditor.js, created at class load.
 */
package com.tridium.webeditors.ux.fe.baja;

import javax.baja.naming.BOrd;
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
 * BHostNameEditor.
 */
@NiagaraType
@NiagaraSingleton
public class BHostNameEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
  /**
   * Single shared instance, built before TYPE and JS_INFO in source order.
   */
  public static final BHostNameEditor INSTANCE = new BHostNameEditor();

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHostNameEditor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  protected BHostNameEditor() {}
 
  /**
   * Returns JS_INFO unchanged for any context.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }  

  /**
   * Fixed reference to HostNameEditor.js in the webEditors module plus the BWebEditorsJsBuild
   * type.
   */
  private static final JsInfo JS_INFO = JsInfo.make
  (
    BOrd.make("module://webEditors/rc/fe/baja/HostNameEditor.js"), 
    BWebEditorsJsBuild.TYPE
  );
}
