/*
 * Attaches a BajaScript type extension to baja:PasswordStrength through the agent annotation and
 * exposes one shared instance. Its getTypeExtJs hands back a fixed JsInfo that pairs the
 * PasswordStrength.js module ord with the webEditors JS build type.
 */
package com.tridium.webeditors.ux.baja;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * Type Extension For Baja PasswordStrength
 */
@NiagaraType(agent = @AgentOn(types = "baja:PasswordStrength"))
@NiagaraSingleton
public final class BPasswordStrengthTypeExt extends BBajaScriptTypeExt
  implements BIOffline
{
  /**
   * Built during class initialization, before TYPE and jsInfo are assigned, because static fields
   * initialize in declaration order; the empty constructor reads neither, so the order is
   * harmless.
   */
  public static final BPasswordStrengthTypeExt INSTANCE = new BPasswordStrengthTypeExt();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordStrengthTypeExt.class);

  private BPasswordStrengthTypeExt() {}

  @Override
  public JsInfo getTypeExtJs(Context context)
  {
    // The context is never consulted, so every caller receives the same JsInfo.
    return jsInfo;
  }

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://webEditors/rc/baja/PasswordStrength.js"),
    BWebEditorsJsBuild.TYPE);
}
