/*
 * Provides a singleton field editor whose getJsInfo returns a constant JsInfo naming
 * DefaultPasswordEditor.js, tied to the webEditors JS build type. The NiagaraType annotation names
 * no agent types, so the annotation does not attach this editor to any type.
 */
package com.tridium.webeditors.ux.fe.baja;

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
 * FE Editor for baja:Password
 *
 */
@NiagaraType
@NiagaraSingleton
public class BDefaultPasswordEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
  /**
   * Built before TYPE and JS_INFO are assigned; the empty constructor reads neither.
   */
  public static final BDefaultPasswordEditor INSTANCE = new BDefaultPasswordEditor();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BDefaultPasswordEditor.class);

  /**
   * Protected on a non-final class, so construction stays open to subclasses and same-package
   * code.
   */
  protected BDefaultPasswordEditor()
  {
  }

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context is ignored; every call shares the same JsInfo.
    return JS_INFO;
  }

  ///////////////////////////////////////////////////////////////////////////
  // FIELDS / METHODS
  ///////////////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://webEditors/rc/fe/baja/DefaultPasswordEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
