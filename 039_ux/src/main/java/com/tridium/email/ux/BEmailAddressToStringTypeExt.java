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
 * Defines example TypeDisplay converter for EmailAddress to String
 *
 */
@NiagaraType(agent = @AgentOn(types = "email:EmailAddressToString"))
@NiagaraSingleton
public class BEmailAddressToStringTypeExt
  extends BBajaScriptTypeExt
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>static</code> singleton instance of this class.
   */
  public static final BEmailAddressToStringTypeExt INSTANCE = new BEmailAddressToStringTypeExt();

  //region Slots
  // No Slots
  //endregion

  //region Type
  @Override
  public Type getType() { return TYPE; }

  /**
   * TYPE hides the inherited TYPE of BBajaScriptTypeExt on purpose; the annotation just suppresses
   * the compiler warning about it.
   */
  @SuppressWarnings("hiding")
  public static final Type TYPE = Sys.loadType(BEmailAddressToStringTypeExt.class);
  //endregion

  //region Constructor
  protected BEmailAddressToStringTypeExt()
  {
  }
  //endregion

  //region JavaScript

  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    // Context plays no part here; one static JsInfo is shared by every caller.
    return jsInfo;
  }

  /**
   * The converter script is resolved through the BEmailJsBuild bundle, so its path has to match a
   * module packaged in that build.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://email/rc/converters/EmailAddressToString.js"), BEmailJsBuild.TYPE);
  //endregion


}
