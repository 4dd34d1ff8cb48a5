/*
 * Registers a field editor for history:Capacity values as one shared instance. The editor itself
 * is CapacityEditor.js, which getJsInfo points to inside the BHistoryJsBuild bundle, so the Java
 * class holds no editing logic.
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
 * Bound to history:Capacity only, with no requiredPermissions. The implements list adds the Mini
 * form factor and BIOffline markers.
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "history:Capacity",
    }
  )
)
@NiagaraSingleton
public final class BCapacityEditor
  extends    BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{


////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////


  private BCapacityEditor()
  {
  }

  public Type getType() { return TYPE; }
  // TYPE comes before INSTANCE and jsInfo in the class, so static initialisation builds the
  // instance after the type exists. getJsInfo ignores its Context and returns that single JsInfo.
  public static final Type TYPE = Sys.loadType(BCapacityEditor.class);

////////////////////////////////////////////////////////////////
// BIJavaScript
////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final BCapacityEditor INSTANCE = new BCapacityEditor();

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://history/rc/fe/CapacityEditor.js"),
    BHistoryJsBuild.TYPE);


}
