/*
 * Registers a field editor for history:RolloverValue values as one shared instance. The editing is
 * done by RolloverValueEditor.js, and this class only supplies the JsInfo that places that module
 * in the BHistoryJsBuild bundle. That bundle in turn declares the web editors build, the BQL build
 * and the history stylesheet as its dependencies.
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
 * One bound type and no requiredPermissions; the Mini form factor and BIOffline markers come from
 * the implements list.
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "history:RolloverValue",
    }
  )
)
@NiagaraSingleton
public final class BRolloverValueEditor
  extends    BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{


////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////


  private BRolloverValueEditor()
  {
  }

  public Type getType() { return TYPE; }
  // Loaded first among the static fields, before INSTANCE and jsInfo; getType returns it.
  public static final Type TYPE = Sys.loadType(BRolloverValueEditor.class);

////////////////////////////////////////////////////////////////
// BIJavaScript
////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final BRolloverValueEditor INSTANCE = new BRolloverValueEditor();

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://history/rc/fe/RolloverValueEditor.js"),
    BHistoryJsBuild.TYPE);


}
