/*
 * Exposes the page size editor script through a singleton with a fixed descriptor. As with the
 * other editors that carry no agent annotation, any binding to a value type happens outside this
 * class.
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
 * BPageSizeEditor is the web editor for page size values.
 */
@NiagaraType
@NiagaraSingleton
public class BPageSizeEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
  /**
   * Initialized before TYPE and JS_INFO, so nothing run during construction may depend on those
   * fields.
   */
  public static final BPageSizeEditor INSTANCE = new BPageSizeEditor();

/////////////////////////////////////////////////////////////////
// Instance
/////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPageSizeEditor.class);

  /**
   * Protected, and the class is non-final, which leaves subclass instances possible.
   */
  protected BPageSizeEditor() {}

/////////////////////////////////////////////////////////////////
// BIJavaScript
/////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  /**
   * Built once; every call to getJsInfo gets this object and the context is unused.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/util/PageSizeEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
