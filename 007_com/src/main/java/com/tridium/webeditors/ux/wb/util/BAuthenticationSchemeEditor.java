/*
 * Serves the authentication scheme editor script from a singleton whose getJsInfo always returns
 * one descriptor. Its NiagaraType annotation names no agent types, unlike the annotated editors
 * beside it.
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
 * BAuthenticationSchemeEditor is the web editor for authentication scheme values.
 */
@NiagaraType
@NiagaraSingleton
public class BAuthenticationSchemeEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
  /**
   * Set first during static initialization, before TYPE and JS_INFO exist; the empty constructor
   * depends on neither.
   */
  public static final BAuthenticationSchemeEditor INSTANCE = new BAuthenticationSchemeEditor();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAuthenticationSchemeEditor.class);

  /**
   * Protected rather than private, so subclasses can make their own instances.
   */
  protected BAuthenticationSchemeEditor() {}

/////////////////////////////////////////////////////////////////
// BIJavaScript
/////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  /**
   * One descriptor built at class load serves all calls, whatever context is passed.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/util/AuthenticationSchemeEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
