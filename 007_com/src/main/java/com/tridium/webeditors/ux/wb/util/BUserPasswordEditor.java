/*
 * Serves the user password editor script from a singleton whose getJsInfo returns a single
 * descriptor built at class load. The type annotation attaches it to no type, so other code must
 * choose it for password values.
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
 * BUserPasswordEditor is the JS editor on user passwords.
 */
@NiagaraType
@NiagaraSingleton
public class BUserPasswordEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
  /**
   * Set before TYPE and JS_INFO because static initializers run in source order; the constructor
   * must keep from reading them.
   */
  public static final BUserPasswordEditor INSTANCE = new BUserPasswordEditor();

/////////////////////////////////////////////////////////////////
// Instance
/////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserPasswordEditor.class);

  /**
   * Protected, and the class is non-final, which permits subclass instances besides this one.
   */
  protected BUserPasswordEditor() {}

/////////////////////////////////////////////////////////////////
// BIJavaScript
/////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  /**
   * Returned for every call; the passed context never changes which script module is named.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/util/UserPasswordEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
