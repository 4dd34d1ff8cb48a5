/*
 * Registers a BajaScript type extension as an agent on nrio:NrioTabularThermistorConversion, so
 * BajaScript can load a JavaScript module backing that type on the client. One shared JsInfo names
 * the script, and BNrioJsBuild.TYPE ties it to the nrio bundle it is packaged in.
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
 * BNrioTabularThermistorConversionTypeExt
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "nrio:NrioTabularThermistorConversion" }
  )
)
@NiagaraSingleton
public class BNrioTabularThermistorConversionTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{

//region Type

  /**
   * Get the singleton INSTANCE.
   */
  public static final BNrioTabularThermistorConversionTypeExt INSTANCE = new BNrioTabularThermistorConversionTypeExt();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioTabularThermistorConversionTypeExt.class);

  /**
   * Protected constructor ensures valid singleton 'has a' relationship.
   */
  protected BNrioTabularThermistorConversionTypeExt()
  {
    super();

  }

//endregion Type

//region Type Ext

  public JsInfo getTypeExtJs(Context cx) { return jsInfo; }
  // Created once at class load and returned unchanged by getTypeExtJs whatever Context is passed,
  // so all callers share one script reference.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://nrio/rc/baja/NrioTabularThermistorConversion.js"),
    BNrioJsBuild.TYPE);

//endregion Type Ext
}
