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
 * Defines example TypeDisplay converter for EmailAddressList to String
 *
 */
@NiagaraType(agent = @AgentOn(types = "email:EmailAddressListToString"))
@NiagaraSingleton
public class BEmailAddressListToStringTypeExt
  extends BBajaScriptTypeExt
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>static</code> singleton instance of this class.
   */
  public static final BEmailAddressListToStringTypeExt INSTANCE = new BEmailAddressListToStringTypeExt();

  //region Slots
  // No Slots
  //endregion

  //region Type
  @Override
  public Type getType() { return TYPE; }

  /**
   * TYPE deliberately hides the TYPE field inherited from BBajaScriptTypeExt; the annotation only
   * silences the hiding warning, and getType must return this field rather than the parent's.
   */
  @SuppressWarnings("hiding")
  public static final Type TYPE = Sys.loadType(BEmailAddressListToStringTypeExt.class);
  //endregion

  //region Constructor
  protected BEmailAddressListToStringTypeExt()
  {
  }
  //endregion

  //region JavaScript

  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    // Returns one shared JsInfo regardless of context, so every client gets the same converter
    // script.
    return jsInfo;
  }

  /**
   * The converter module is resolved through BEmailJsBuild, so renaming or moving this file
   * requires the build bundle to include it under the same path.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://email/rc/converters/EmailAddressListToString.js"), BEmailJsBuild.TYPE);
  //endregion


}
