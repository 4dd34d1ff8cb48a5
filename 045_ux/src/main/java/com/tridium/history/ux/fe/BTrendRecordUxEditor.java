/*
 * Registers a field editor for history:TrendRecord values as one shared instance. It delegates all
 * editing to TrendRecordEditor.js, which its JsInfo locates in the BHistoryJsBuild bundle.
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
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Bound only to history:TrendRecord, with no requiredPermissions, and marked for the Mini form
 * factor and BIOffline.
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "history:TrendRecord",
    }
  )
)
@NiagaraSingleton
public final class BTrendRecordUxEditor 
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{


////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////


  private BTrendRecordUxEditor()
  {
  }

  // Both getters return static fields declared below. INSTANCE is built before TYPE and jsInfo are
  // assigned, and the empty constructor never reads them.
  public Type getType() { return TYPE; }

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final BTrendRecordUxEditor INSTANCE = new BTrendRecordUxEditor();

////////////////////////////////////////////////////////////////
// Static Fields
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BTrendRecordUxEditor.class);

  // Built once during class initialisation and shared by every call regardless of Context.
  private final static JsInfo jsInfo =
    JsInfo.make(
      BOrd.make("module://history/rc/fe/TrendRecordEditor.js"), 
      BHistoryJsBuild.TYPE);

}
