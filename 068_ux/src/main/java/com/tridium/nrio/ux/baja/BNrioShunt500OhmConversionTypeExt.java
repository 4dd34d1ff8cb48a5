/*
 * Registers a BajaScript type extension as an agent on nrio:NrioShunt500OhmConversion, so
 * BajaScript can load a JavaScript module that backs that type on the client. The singleton hands
 * back one fixed JsInfo naming the script and the nrio build it ships in.
 */
package com.tridium.nrio.ux.baja;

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

/**
 * BNrioShunt500OhmConversionTypeExt
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "nrio:NrioShunt500OhmConversion" }
  )
)
@NiagaraSingleton
public class BNrioShunt500OhmConversionTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{

//region Type

  /**
   * Get the singleton INSTANCE.
   */
  public static final BNrioShunt500OhmConversionTypeExt INSTANCE = new BNrioShunt500OhmConversionTypeExt();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioShunt500OhmConversionTypeExt.class);

  /**
   * Protected constructor ensures valid singleton 'has a' relationship.
   */
  protected BNrioShunt500OhmConversionTypeExt()
  {
    super();

  }

//endregion Type

//region Type Ext

  public JsInfo getTypeExtJs(Context cx) { return jsInfo; }
  // Made once when the class loads. getTypeExtJs ignores its Context, so every caller gets this
  // same script and build pair.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://nrio/rc/baja/NrioShunt500OhmConversion.js"),
    BNrioJsBuild.TYPE);

//endregion Type Ext
}
