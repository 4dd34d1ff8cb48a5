/*
 * Gives baja:TimeZone values a browser-side field editor. Registered as an agent on that type,
 * this singleton answers getJsInfo with the JavaScript module that does the editing, so no Java
 * here touches a time zone.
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

@NiagaraType(
  agent = { @AgentOn(types = {"baja:TimeZone"} ) }
)
@NiagaraSingleton
public class BTimeZoneEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public static final BTimeZoneEditor INSTANCE = new BTimeZoneEditor();

  @Override
  public Type getType() { return TYPE; }
  // Statics start in textual order, so INSTANCE is built before TYPE and JS_INFO exist. The empty
  // constructor reads neither, so that order leaves nothing half-set when it runs.
  public static final Type TYPE = Sys.loadType(BTimeZoneEditor.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected BTimeZoneEditor()
  {
  }

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) {
    // The context is ignored; every call returns the one JsInfo built when the class loads.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://webEditors/rc/fe/baja/TimeZoneEditor.js"),
    BWebEditorsJsBuild.TYPE);

}
