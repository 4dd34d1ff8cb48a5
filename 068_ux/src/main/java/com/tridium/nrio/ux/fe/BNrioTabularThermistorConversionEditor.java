/*
 * Binds a JavaScript field editor to nrio:NrioTabularThermistorConversion through its agent
 * annotation. Unlike the shunt editor, it implements both the compact and the mini form factor,
 * and it also implements BIOffline. getJsInfo always returns one JsInfo, made at class load, that
 * names the editor script and the nrio build.
 */
package com.tridium.nrio.ux.fe;

import com.tridium.nrio.ux.baja.BNrioJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorCompact;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BNrioTabularThermistorConversionEditor
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "nrio:NrioTabularThermistorConversion" }
  )
)
@NiagaraSingleton
public class BNrioTabularThermistorConversionEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorCompact, BIFormFactorMini, BIOffline

{
//region Type

  /**
   * Get the singleton INSTANCE.
   */
  public static final BNrioTabularThermistorConversionEditor INSTANCE = new BNrioTabularThermistorConversionEditor();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioTabularThermistorConversionEditor.class);

  /**
   * Protected constructor ensures valid singleton 'has a' relationship.
   */
  protected BNrioTabularThermistorConversionEditor()
  {
    super();
  }

//endregion Type

//region PX Editor

  public JsInfo getJsInfo(Context cx) { return jsInfo; }
  // Context is not consulted, so each caller gets the same script and build pair. Changing the
  // path here changes it for both form factors.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://nrio/rc/fe/NrioTabularThermistorConversionEditor.js"),
    BNrioJsBuild.TYPE);

//endregion PX Editor
}
