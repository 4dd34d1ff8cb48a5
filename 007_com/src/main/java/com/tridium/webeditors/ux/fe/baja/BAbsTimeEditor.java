/*
 * Supplies the browser-side field editor for baja:AbsTime values. The agent annotation ties this
 * singleton to that type, and getJsInfo answers with a constant JsInfo naming the
 * CompositeAbsTimeEditor.js module in the compat folder, tied to the webEditors JS build type. The
 * class holds no state beyond its static fields, so callers may share INSTANCE freely.
 */
package com.tridium.webeditors.ux.fe.baja;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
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
 * FE Editor for baja::AbsTime
 *
 */
@NiagaraType(agent = @AgentOn(types = {"baja:AbsTime"}))
@NiagaraSingleton
public class BAbsTimeEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
  /**
   * Slot-o-matic handles this
   */
  public static final BAbsTimeEditor INSTANCE = new BAbsTimeEditor();

  /**
   * Slot-o-matic handles this
   */
  @Override
  public Type getType()
  {
    // TYPE is read at call time, so this returns the loaded type once class initialization has
    // completed, even though INSTANCE was created before TYPE was assigned.
    return TYPE;
  }

  /**
   * Slot-o-matic handles this
   */
  public static final Type TYPE = Sys.loadType(BAbsTimeEditor.class);

  /**
   * Constructor is protected to prevent instantiation.  Must use static INSTANCE
   */
  protected BAbsTimeEditor()
  {
  }

  /**
   * Provide the JavaScript implementation module.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context is not consulted; every caller gets the same JsInfo built once at class load.
    return JS_INFO;
  }

  ///////////////////////////////////////////////////////////////////////////
  // FIELDS / METHODS
  ///////////////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://webEditors/rc/fe/baja/compat/CompositeAbsTimeEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
