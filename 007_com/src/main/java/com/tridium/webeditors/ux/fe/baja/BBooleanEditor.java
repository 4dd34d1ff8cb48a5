/*
 * Maps baja:Boolean, through the agent annotation, to a stateless singleton field editor.
 * getJsInfo always returns the same JsInfo, which names BooleanEditor.js and ties it to the
 * webEditors JS build type.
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
 * FE Editor for baja:Boolean
 *
 */
@NiagaraType(agent = @AgentOn(types = {"baja:Boolean"}))
@NiagaraSingleton
public class BBooleanEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
  // Created before TYPE and JS_INFO are initialized because statics run in declaration order; the
  // empty constructor reads neither.
  public static final BBooleanEditor INSTANCE = new BBooleanEditor();

  @Override
  public Type getType()
  {
    // TYPE is looked up at call time, after class initialization has assigned it.
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BBooleanEditor.class);

  // Protected on a non-final class, so subclasses and same-package code are still able to
  // construct instances.
  protected BBooleanEditor()
  {
  }

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Returns the one shared JsInfo regardless of the context passed in.
    return JS_INFO;
  }

  ///////////////////////////////////////////////////////////////////////////
  // FIELDS / METHODS
  ///////////////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://webEditors/rc/fe/baja/BooleanEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
