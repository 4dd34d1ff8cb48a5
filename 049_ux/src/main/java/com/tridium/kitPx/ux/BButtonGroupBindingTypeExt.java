/*
 * Binds one BajaScript type extension as an agent on kitPx:ButtonGroupBinding. Its only behavior
 * is returning a JsInfo, fixed when the class loads, that pairs the ButtonGroupBinding.js module
 * ORD with the kitPx JS build type.
 */
package com.tridium.kitPx.ux;

import com.tridium.kitPx.ux.fe.BKitPxJsBuild;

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
 * BButtonGroupBindingTypeExt is the JS type extension for kitPx:ButtonGroupBinding.
 */
@NiagaraType(agent = @AgentOn(types = {"kitPx:ButtonGroupBinding"}))
@NiagaraSingleton
public class BButtonGroupBindingTypeExt extends BBajaScriptTypeExt
{
  // Empty and protected. Code added here must not read TYPE or jsInfo, since both are still null
  // while INSTANCE is constructed.
  protected BButtonGroupBindingTypeExt()
  {
  }

  public static final BButtonGroupBindingTypeExt INSTANCE = new BButtonGroupBindingTypeExt();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BButtonGroupBindingTypeExt.class);


  // Returns the same JsInfo whatever cx holds.
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://kitPx/rc/binding/ButtonGroupBinding.js"),
          BKitPxJsBuild.TYPE);

}
