/*
 * Base singleton for servlet view widgets: getJsInfo returns a fixed descriptor for the servlet
 * view script. Subclasses such as BHtmlViewer reuse the type and supply their own script by
 * overriding getJsInfo.
 */
package com.tridium.webeditors.ux.wb.profile;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * Client side viewer widget for servlet views.
 */
@NiagaraType
@NiagaraSingleton
public class BServletViewWidget
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
  public static final BServletViewWidget INSTANCE = new BServletViewWidget();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServletViewWidget.class);

  /**
   * Protected so that subclasses like BHtmlViewer can build their own singleton instances through
   * it.
   */
  protected BServletViewWidget() {}

/////////////////////////////////////////////////////////////////
// BIJavaScript
/////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return jsInfo; }
  /**
   * Private, so subclasses can neither read nor change it; overriding getJsInfo is the only way to
   * swap the script.
   */
  private static final JsInfo jsInfo  = JsInfo.make(BOrd.make("module://webEditors/rc/wb/profile/ServletViewWidget.js"),
    BWebEditorsJsBuild.TYPE);
}
