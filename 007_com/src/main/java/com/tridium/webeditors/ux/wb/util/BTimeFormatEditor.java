/*
 * Delivers the time format editor script through a singleton whose getJsInfo yields a descriptor
 * fixed at class load. The type annotation names no agent target.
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
 * BTimeFormatEditor is the web editor for time format.
 */
@NiagaraType
@NiagaraSingleton
public class BTimeFormatEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
  /**
   * Initialized before TYPE and JS_INFO; this holds only while the empty constructor reads neither
   * field.
   */
  public static final BTimeFormatEditor INSTANCE = new BTimeFormatEditor();

/////////////////////////////////////////////////////////////////
// Instance
/////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeFormatEditor.class);

  /**
   * Protected, and the class is not final, so more instances can come from subclasses.
   */
  protected BTimeFormatEditor() {}

/////////////////////////////////////////////////////////////////
// BIJavaScript
/////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  /**
   * One descriptor shared by all callers; the context argument has no effect on which script is
   * named.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/util/TimeFormatEditor.js"),
          BWebEditorsJsBuild.TYPE);
}
