package com.tridium.email.ux;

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
 * Provides overall value UX widget for an EmailAccountManager.
 *
 */
@NiagaraType(agent = @AgentOn(types = {"email:EmailService", "email:EmailAccountManager"} ))
@NiagaraSingleton
public final class BEmailAccountUxManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>static</code> singleton instance of this class.
   */
  public static final BEmailAccountUxManager INSTANCE = new BEmailAccountUxManager();

  // INSTANCE is declared before TYPE, so static initialization runs the private constructor before
  // TYPE is loaded; getType must therefore not be called from the constructor, or it would see a
  // null TYPE.
  @Override
  public Type getType() { return TYPE; }

  /**
   * Slot for the <code>static</code> type of this class.
   */
  public static final Type TYPE = Sys.loadType(BEmailAccountUxManager.class);

  //region Constructor
  private BEmailAccountUxManager()
  {
  }
  //endregion

  //region JavaScript
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Returns the same shared JsInfo for every context, so the widget module does not vary by user
    // or session.
    return jsInfo;
  }

  // The JavaScript module is served from inside BEmailJsBuild, so this path must stay in step with
  // the modules bundled by that build.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://email/rc/mgr/EmailAccountManager.js"), BEmailJsBuild.TYPE);
  //endregion
}
