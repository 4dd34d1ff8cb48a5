/*
 * Keeps one shared JavaScript-backed editor object whose only behaviour is to return a fixed
 * descriptor for the client-side composite editor script; its type annotation names no agent
 * target.
 */
package com.tridium.webeditors.ux.wb.composite;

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
 * BCompositeUxEditor is a placeholder editor for baja:Composites that don't have an
 * obvious Java editor.
 */
@NiagaraType
@NiagaraSingleton
public final class BCompositeUxEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
  /**
   * Static fields initialize in source order, so INSTANCE is built before TYPE and jsInfo are set;
   * the empty constructor must not read either of them.
   */
  public static final BCompositeUxEditor INSTANCE = new BCompositeUxEditor();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCompositeUxEditor.class);

  /**
   * Private on a final class, so INSTANCE is the only object that can exist.
   */
  private BCompositeUxEditor() {}

/////////////////////////////////////////////////////////////////
// BIJavaScript
/////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return jsInfo; }
  /**
   * Built once at class load; getJsInfo returns this same object for any context and ignores the
   * argument.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://webEditors/rc/wb/composite/CompositeEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
