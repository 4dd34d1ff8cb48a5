/*
 * Provides a singleton field editor whose getJsInfo returns a constant JsInfo naming
 * DynamicEnumCompactEditor.js, tied to the webEditors JS build type. It declares the compact form
 * factor rather than the mini one used by its siblings. Its NiagaraType annotation lists no agent
 * types, so the annotation does not bind it to baja:DynamicEnum or any other type.
 */
package com.tridium.webeditors.ux.fe.baja;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorCompact;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * FE Editor for baja:DynamicEnum
 *
 */
@NiagaraType
@NiagaraSingleton
public class BDynamicEnumCompactEditor extends BSingleton implements BIJavaScript, BIFormFactorCompact, BIOffline
{
  /**
   * Created before TYPE and JS_INFO are assigned; the empty constructor reads neither.
   */
  public static final BDynamicEnumCompactEditor INSTANCE = new BDynamicEnumCompactEditor();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BDynamicEnumCompactEditor.class);

  /**
   * Protected on a non-final class, so construction stays possible for subclasses and same-package
   * code.
   */
  protected BDynamicEnumCompactEditor()
  {
  }

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context argument is ignored; every caller shares this JsInfo.
    return JS_INFO;
  }

  ///////////////////////////////////////////////////////////////////////////
  // FIELDS / METHODS
  ///////////////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://webEditors/rc/fe/baja/DynamicEnumCompactEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
