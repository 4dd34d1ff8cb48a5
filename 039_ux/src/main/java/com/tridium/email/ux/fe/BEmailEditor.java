package com.tridium.email.ux.fe;

import com.tridium.email.ux.BEmailJsBuild;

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
 * Define a simple HTML output editor for Email
 *
 */
@NiagaraType(agent = @AgentOn(types = "email:Email"))
@NiagaraSingleton
public final class BEmailEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>static</code> singleton instance of this class.
   */
  public static final BEmailEditor INSTANCE = new BEmailEditor();

  /**
   * INSTANCE is initialized ahead of TYPE, so getType returns null if it is called during
   * construction.
   */
  @Override
  public Type getType() { return TYPE; }

  /**
   * Slot for the <code>static</code> type of this class.
   */
  public static final Type TYPE = Sys.loadType(BEmailEditor.class);

  //region Constructor
  private BEmailEditor()
  {
  }
  //endregion

  //region JavaScript
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // One static JsInfo is returned regardless of context; as a BIOffline editor its script must
    // not need the station.
    return jsInfo;
  }

  /**
   * The module is loaded as part of BEmailJsBuild, so the path has to correspond to a module
   * packaged in that build.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://email/rc/fe/EmailEditor.js"), BEmailJsBuild.TYPE);
  //endregion
}
