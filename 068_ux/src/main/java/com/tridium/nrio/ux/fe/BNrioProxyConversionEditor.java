/*
 * Supplies a JavaScript field editor for proxy conversions as a singleton that offers the mini
 * form factor and implements BIOffline. Its type annotation names no agent type, so nothing here
 * binds it to a type. The shared JsInfo points at the editor script inside the nrio build.
 */
package com.tridium.nrio.ux.fe;

import com.tridium.nrio.ux.baja.BNrioJsBuild;

import javax.baja.naming.BOrd;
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
 * BNrioProxyConversionEditor
 *
 */
@NiagaraType
@NiagaraSingleton
public class BNrioProxyConversionEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline

{
//region Type

  /**
   * Get the singleton INSTANCE.
   */
  public static final BNrioProxyConversionEditor INSTANCE = new BNrioProxyConversionEditor();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioProxyConversionEditor.class);

  /**
   * Protected constructor ensures valid singleton 'has a' relationship.
   */
  protected BNrioProxyConversionEditor()
  {
    super();
  }

//endregion Type

//region PX Editor

  public JsInfo getJsInfo(Context cx) { return jsInfo; }
  /**
   * Built once at class load. getJsInfo returns it for any Context, so the script path is set in
   * this one place.
   */
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://nrio/rc/fe/NrioProxyConversionEditor.js"),
    BNrioJsBuild.TYPE);

//endregion PX Editor
}
