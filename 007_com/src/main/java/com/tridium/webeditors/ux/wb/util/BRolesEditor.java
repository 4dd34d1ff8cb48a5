/*
 * Provides the roles editor script as a singleton with one descriptor. It is the only editor here
 * that implements both BIFormFactorMini and BIFormFactorCompact.
 */
package com.tridium.webeditors.ux.wb.util;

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
 * BRolesEditor is the web editor for roles.
 */
@NiagaraType
@NiagaraSingleton
public class BRolesEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIFormFactorCompact, BIOffline
{
  /**
   * Built before TYPE and JS_INFO because static fields initialize in order; construction reads
   * neither.
   */
  public static final BRolesEditor INSTANCE = new BRolesEditor();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRolesEditor.class);

  /**
   * Protected, so subclasses may add instances.
   */
  protected BRolesEditor() {}

/////////////////////////////////////////////////////////////////
// BIJavaScript
/////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  /**
   * Returned unchanged for every context.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/util/RolesEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
