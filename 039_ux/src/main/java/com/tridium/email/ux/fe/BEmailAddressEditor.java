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
 * Provides read only EmailAddress display.
 *
 */
@NiagaraType(agent = @AgentOn(types = "email:EmailAddress"))
@NiagaraSingleton
public final class BEmailAddressEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>static</code> singleton instance of this class.
   */
  public static final BEmailAddressEditor INSTANCE = new BEmailAddressEditor();

  /**
   * The singleton is created before TYPE is loaded, so nothing in the constructor may rely on
   * getType.
   */
  @Override
  public Type getType() { return TYPE; }

  /**
   * Slot for the <code>static</code> type of this class.
   */
  public static final Type TYPE = Sys.loadType(BEmailAddressEditor.class);

  //region Constructor
  private BEmailAddressEditor()
  {
  }
  //endregion

  //region JavaScript
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Returns the same JsInfo for every context; because of BIOffline the editor module must work
    // without a station connection.
    return jsInfo;
  }

  /**
   * The editor script is served through BEmailJsBuild, so this path must match a module inside
   * that bundle.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://email/rc/fe/EmailAddressEditor.js"), BEmailJsBuild.TYPE);
  //endregion
}
