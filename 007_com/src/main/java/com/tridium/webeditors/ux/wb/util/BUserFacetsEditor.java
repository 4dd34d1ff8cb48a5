/*
 * Supplies the user facets editor script through a singleton that always returns the same
 * descriptor, with no agent target in its annotation.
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
 * User Facets Editor.
 */
@NiagaraType
@NiagaraSingleton
public class BUserFacetsEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
  /**
   * Created ahead of TYPE and JS_INFO in static initialization; the constructor uses neither.
   */
  public static final BUserFacetsEditor INSTANCE = new BUserFacetsEditor();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserFacetsEditor.class);

  /**
   * Protected, so subclasses can create their own instances.
   */
  protected BUserFacetsEditor() {}

/////////////////////////////////////////////////////////////////
// BIJavaScript
/////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  /**
   * Built once; getJsInfo returns it for any context.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/util/UserFacetsEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
