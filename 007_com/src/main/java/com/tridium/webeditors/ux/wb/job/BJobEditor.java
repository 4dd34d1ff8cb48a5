/*
 * Attaches a singleton web editor to baja:Job values; getJsInfo returns one prebuilt descriptor
 * for the job editor script.
 */
package com.tridium.webeditors.ux.wb.job;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * BJobEditor is the Web Client editor on baja:Jobs.
 */
@NiagaraType(agent = @AgentOn(types = {"baja:Job"}))
@NiagaraSingleton
public class BJobEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini
{
  // Initialized ahead of TYPE and JS_INFO in declaration order; the constructor touches neither,
  // so this order is harmless.
  public static final BJobEditor INSTANCE = new BJobEditor();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobEditor.class);

  // Protected, and the class is not final, so subclasses can create further instances alongside
  // INSTANCE.
  protected BJobEditor() {}

/////////////////////////////////////////////////////////////////
// BIJavaScript
/////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  // A subclass can't reach this private field and must override getJsInfo to point at another
  // script.
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/job/JobEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
