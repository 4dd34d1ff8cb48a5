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
@NiagaraType(agent = @AgentOn(types = "email:EmailAddress"))
@NiagaraSingleton
public class BEmailAddressTypeExt
  extends BBajaScriptTypeExt
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>static</code> singleton instance of this class.
   */
  public static final BEmailAddressTypeExt INSTANCE = new BEmailAddressTypeExt();

  //region Slots
  // No Slots
  //endregion

  //region Type
  @Override
  public Type getType() { return TYPE; }

  /**
   * TYPE hides the TYPE inherited from BBajaScriptTypeExt; getType must return this field so the
   * agent registers under this class.
   */
  @SuppressWarnings("hiding")
  public static final Type TYPE = Sys.loadType(BEmailAddressTypeExt.class);
  //endregion

  //region Constructor
  protected BEmailAddressTypeExt()
  {
  }
  //endregion

  //region JavaScript

  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    // One static JsInfo is returned for every context.
    return jsInfo;
  }

  /**
   * The type module belongs to the BEmailJsBuild bundle, so this path must name a module that
   * build includes.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://email/rc/types/EmailAddress.js"), BEmailJsBuild.TYPE);
  //endregion


}
