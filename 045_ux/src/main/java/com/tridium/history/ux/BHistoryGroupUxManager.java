/*
 * Supplies a view in the Max form factor for history:HistoryGroupings and
 * history:HistoryGroupManager as one shared instance. Its work is done in the JavaScript module
 * HistoryGroupManager.js, loaded from the BHistoryJsBuild bundle.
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
 * No requiredPermissions is given here, unlike the database maintenance and device history views.
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "history:HistoryGroupings",
      "history:HistoryGroupManager",
    }
  )
)
@NiagaraSingleton
public final class BHistoryGroupUxManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{


////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////


  private BHistoryGroupUxManager() {}

  // Static fields initialise in textual order, so INSTANCE is built before TYPE and jsInfo are
  // set. The empty constructor reads neither of them.
  public Type getType() { return TYPE; }

  // Ignores its Context and returns the same static JsInfo every time.
  public JsInfo getJsInfo(Context cx) { return jsInfo; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final BHistoryGroupUxManager INSTANCE = new BHistoryGroupUxManager();

////////////////////////////////////////////////////////////////
// Static Fields
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BHistoryGroupUxManager.class);

  private static final JsInfo jsInfo =
    JsInfo.make(
      BOrd.make("module://history/rc/HistoryGroupManager.js"),
      BHistoryJsBuild.TYPE);
}
