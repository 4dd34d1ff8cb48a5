/*
 * Registers a field editor for history:BasicActivePeriod values as one shared instance. All
 * editing happens in BasicActivePeriodEditor.js, which the JsInfo locates inside the
 * BHistoryJsBuild bundle.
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
 * Only this one type is bound and no requiredPermissions is set. The class carries the Mini form
 * factor and BIOffline markers rather than Max.
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "history:BasicActivePeriod"
    }
  )
)
@NiagaraSingleton
public final class BBasicActivePeriodEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{


////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////


  private BBasicActivePeriodEditor() {}

  // As in BHistoryGroupUxManager, INSTANCE is created before TYPE and jsInfo are assigned, and the
  // empty constructor does not read them.
  public Type getType() { return TYPE; }

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final BBasicActivePeriodEditor INSTANCE = new BBasicActivePeriodEditor();

////////////////////////////////////////////////////////////////
// Static Fields
////////////////////////////////////////////////////////////////

  public final static Type TYPE = Sys.loadType(BBasicActivePeriodEditor.class);

  // Built once at class load and returned for every Context.
  private static final JsInfo jsInfo =
    JsInfo.make(
      BOrd.make("module://history/rc/fe/BasicActivePeriodEditor.js"),
      BHistoryJsBuild.TYPE);

}
