/*
 * Supplies a browser view as one shared instance, with all of its behaviour in the JavaScript
 * module DatabaseMaintenance.js. The Java class only hands the framework a JsInfo that names that
 * module and the BHistoryJsBuild bundle it loads from. It carries the Max form factor marker.
 */
package com.tridium.history.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Offered on both history:HistorySpace and history:HistoryDbMaintenance, and only where the user
 * holds the "W" permission named here.
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "history:HistorySpace",
      "history:HistoryDbMaintenance",
    },
    requiredPermissions = "W"
  )
)
@NiagaraSingleton
public final class BDatabaseMaintenance 
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{


////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private BDatabaseMaintenance() {}
  // The constructor is private, so this field is the only instance.
  public static final BDatabaseMaintenance INSTANCE = new BDatabaseMaintenance();

  public Type getType() { return TYPE; }
  // Resolved once from this class when it initialises; getType returns it on every call.
  public static final Type TYPE = Sys.loadType(BDatabaseMaintenance.class);

////////////////////////////////////////////////////////////////
// BIJavaScript interface
////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

////////////////////////////////////////////////////////////////
// JS details
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://history/rc/DatabaseMaintenance.js"),
    BHistoryJsBuild.TYPE);

}
