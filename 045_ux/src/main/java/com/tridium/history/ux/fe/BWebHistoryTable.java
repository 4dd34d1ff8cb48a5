/*
 * Supplies a history table view in the Max form factor as one shared instance, with its work in
 * WebHistoryTable.js, located through a JsInfo in the BHistoryJsBuild bundle. It is offered to
 * users holding "r" on history:IHistory, history:HistoryExt, history:HistoryTable,
 * history:HistoryTimeQuery and history:HistoryDeltaQuery.
 */
package com.tridium.history.ux.fe;

import com.tridium.history.ux.BHistoryJsBuild;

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
 * BWebHistoryTable is for creating tables in the browser.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "history:IHistory",
      "history:HistoryExt",
      "history:HistoryTable",
      "history:HistoryTimeQuery",
      "history:HistoryDeltaQuery",
    },
    requiredPermissions = "r"
  )
)
@NiagaraSingleton
public class BWebHistoryTable
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{

////////////////////////////////////////////////////////////////
// BIJavaScript interface
////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected BWebHistoryTable() {}
  // The constructor is protected and the class is not final, so subclasses or code in this package
  // may create other instances; this field is the one this class publishes.
  public static final BWebHistoryTable INSTANCE = new BWebHistoryTable();

  public Type getType() { return TYPE; }
  // Declared after INSTANCE, so TYPE is still null while the empty constructor runs. That
  // constructor reads nothing from it.
  public static final Type TYPE = Sys.loadType(BWebHistoryTable.class);

////////////////////////////////////////////////////////////////
// JS details
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://history/rc/fe/WebHistoryTable.js"),
    BHistoryJsBuild.TYPE);

}
