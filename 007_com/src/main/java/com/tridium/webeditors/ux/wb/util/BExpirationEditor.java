/*
 * Gives the expiration editor script to the web client through a singleton that always returns the
 * same descriptor. The type annotation declares no agent target, so this code alone binds it to no
 * type.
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
 * BExpirationEditor is the web editor for expirations.
 */
@NiagaraType
@NiagaraSingleton
public class BExpirationEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
  /**
   * Built before TYPE and JS_INFO during class initialization, since static initializers run top
   * to bottom.
   */
  public static final BExpirationEditor INSTANCE = new BExpirationEditor();

/////////////////////////////////////////////////////////////////
// Instance
/////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExpirationEditor.class);

  /**
   * Protected, and the class is not final, so subclasses can build extra instances.
   */
  protected BExpirationEditor() {}

/////////////////////////////////////////////////////////////////
// BIJavaScript
/////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  /**
   * Made once at class load and returned for every call, whatever the context.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/util/ExpirationEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
