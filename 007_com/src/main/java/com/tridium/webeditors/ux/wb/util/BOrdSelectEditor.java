/*
 * Provides the ord selection editor script through a singleton whose getJsInfo returns one
 * descriptor built at class load. Its type annotation names no agent target.
 */
package com.tridium.webeditors.ux.wb.util;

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
 * BOrdSelectEditor is the web editor for selecting ords.
 */
@NiagaraType
@NiagaraSingleton
public class BOrdSelectEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
  /**
   * Set before TYPE and JS_INFO in declaration order; the empty constructor is unaffected.
   */
  public static final BOrdSelectEditor INSTANCE = new BOrdSelectEditor();

/////////////////////////////////////////////////////////////////
// Instance
/////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdSelectEditor.class);

  /**
   * Protected, so this is not the only possible instance if a subclass exists.
   */
  protected BOrdSelectEditor() {}

/////////////////////////////////////////////////////////////////
// BIJavaScript
/////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  /**
   * Returned as the same object on every call, regardless of the context passed in.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/util/OrdSelectEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
