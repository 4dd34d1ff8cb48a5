/*
 * Binds a JavaScript field editor to nrio:NrioShunt500OhmConversion through its agent annotation,
 * offering only the mini form factor and implementing BIOffline. The framework finds the editor by
 * that type and then calls getJsInfo, which returns one shared JsInfo naming the editor script and
 * the nrio build that packages it.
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
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BNrioShunt500OhmConversionEditor
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "nrio:NrioShunt500OhmConversion" }
  )
)
@NiagaraSingleton
public class BNrioShunt500OhmConversionEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline

{
//region Type

  /**
   * Get the singleton INSTANCE.
   */
  public static final BNrioShunt500OhmConversionEditor INSTANCE = new BNrioShunt500OhmConversionEditor();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioShunt500OhmConversionEditor.class);

  /**
   * Protected constructor ensures valid singleton 'has a' relationship.
   */
  protected BNrioShunt500OhmConversionEditor()
  {
    super();
  }

//endregion Type

//region PX Editor

  public JsInfo getJsInfo(Context cx) { return jsInfo; }
  // Created once when the class loads. It does not depend on Context, so each caller gets the same
  // reference, pairing the editor script with BNrioJsBuild.TYPE.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://nrio/rc/fe/NrioShunt500OhmConversionEditor.js"),
    BNrioJsBuild.TYPE);

//endregion PX Editor
}
