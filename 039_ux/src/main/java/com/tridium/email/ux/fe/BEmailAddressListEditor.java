/*
 * Registers a stateless singleton as the browser editor for email:EmailAddressList values. Its
 * only work is handing the framework one fixed JsInfo, which names the EmailAddressListEditor.js
 * module inside the BEmailJsBuild bundle.
 */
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
 * Provide EmailAddressList editor.
 *
 */
@NiagaraType(agent = @AgentOn(types = "email:EmailAddressList"))
@NiagaraSingleton
public final class BEmailAddressListEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>static</code> singleton instance of this class.
   */
  public static final BEmailAddressListEditor INSTANCE = new BEmailAddressListEditor();

  /**
   * This is always the one type that Sys.loadType loads for this class.
   */
  @Override
  public Type getType() { return TYPE; }

  /**
   * Slot for the <code>static</code> type of this class.
   */
  public static final Type TYPE = Sys.loadType(BEmailAddressListEditor.class);

  //region Constructor
  private BEmailAddressListEditor()
  {
  }
  //endregion

  //region JavaScript
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context is ignored, so every caller shares the same JsInfo.
    return jsInfo;
  }

  /**
   * Static fields are set in declaration order, so INSTANCE is built before this field is assigned
   * and the constructor must not read it.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://email/rc/fe/EmailAddressListEditor.js"), BEmailJsBuild.TYPE);
  //endregion
}
