/*
 * Supplies the JavaScript point manager view as an agent on the Nrio16Points, point folder and
 * point manager types, offered in the max form factor. The annotation requires read permission on
 * the target for the view to be offered. getJsInfo points the client at the manager script in the
 * nrio build.
 */
package com.tridium.nrio.ux.wb.mgr;

import com.tridium.nrio.ux.baja.BNrioJsBuild;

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
 * BNrioPointUxManager supplies the JavaScript point manager view.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "nrio:Nrio16Points", "nrio:Nrio16PointFolder", "nrio:Nrio16PointManager" },
    requiredPermissions = "r"
  )
)
@NiagaraSingleton
public class BNrioPointUxManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{

  // Sole instance, as the singleton annotation expects.
  public static final BNrioPointUxManager INSTANCE = new BNrioPointUxManager();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioPointUxManager.class);

  protected BNrioPointUxManager() { super(); }

  @Override
  public JsInfo getJsInfo(Context cx) { return jsinfo; }
  // One JsInfo for all contexts, built at class load; the path must name the point manager script
  // inside the nrio rc folder.
  private static final JsInfo jsinfo = JsInfo.make(
    BOrd.make("module://nrio/rc/wb/mgr/NrioPointUxManager.js"),
    BNrioJsBuild.TYPE );
}
