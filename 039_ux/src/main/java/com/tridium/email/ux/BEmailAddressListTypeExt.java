package com.tridium.email.ux;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * Defines example TypeDisplay for Email.
 *
 */
@NiagaraType(agent = @AgentOn(types = "email:EmailAddressList"))
@NiagaraSingleton
public class BEmailAddressListTypeExt
  extends BBajaScriptTypeExt
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>static</code> singleton instance of this class.
   */
  public static final BEmailAddressListTypeExt INSTANCE = new BEmailAddressListTypeExt();

  //region Slots
  // No Slots
  //endregion

  //region Type
  @Override
  public Type getType() { return TYPE; }

  /**
   * TYPE intentionally hides the inherited TYPE of BBajaScriptTypeExt; getType returns this field
   * so the registered type is this class, not the parent.
   */
  @SuppressWarnings("hiding")
  public static final Type TYPE = Sys.loadType(BEmailAddressListTypeExt.class);
  //endregion

  //region Constructor
  protected BEmailAddressListTypeExt()
  {
  }
  //endregion

  //region JavaScript

  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    // The context is ignored; the same JsInfo instance is returned on every call.
    return jsInfo;
  }

  /**
   * The type script is loaded as part of BEmailJsBuild, so the path must match a module that build
   * contains.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://email/rc/types/EmailAddressList.js"), BEmailJsBuild.TYPE);
  //endregion


}
