/*
 * Registers a field editor for lonworks:LonBigInteger values whose actual UI lives in
 * LonBigIntegerEditor.js, served from the lonworks module as part of the BLonworksJsBuild bundle.
 * The class is final and its constructor private, so INSTANCE is the only object, and the agent
 * annotation is how the framework finds it for that type. BIFormFactorMini marks it as a mini
 * form-factor widget, and getJsInfo is its only behaviour beyond returning its Type.
 */
package com.tridium.lonworks.ux.fe;

import com.tridium.lonworks.ux.BLonworksJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BLonBigIntegerEditor is a singleton field editor agent for lonworks:LonBigInteger
 * values, backed by the LonBigIntegerEditor.js module.
 */

@NiagaraType( agent = @AgentOn( types = { "lonworks:LonBigInteger" } ) )
@NiagaraSingleton
public final class BLonBigIntegerEditor
  extends    BSingleton
  implements BIJavaScript, BIFormFactorMini
{
///////////////////////////////////////////////////////////////////////////
// Instance
///////////////////////////////////////////////////////////////////////////

  public static final BLonBigIntegerEditor INSTANCE = new BLonBigIntegerEditor();

///////////////////////////////////////////////////////////////////////////
//Type
///////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  // Declared after INSTANCE, so this field is still null while that constructor runs; nothing may
  // read it until class initialization completes.
  public static final Type TYPE = Sys.loadType(BLonBigIntegerEditor.class);

///////////////////////////////////////////////////////////////////////////
// Object
///////////////////////////////////////////////////////////////////////////

  private BLonBigIntegerEditor() {}

///////////////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  // One JsInfo shared by all calls; the Context passed to getJsInfo is unused, so the result is
  // identical for every context.
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://lonworks/rc/fe/LonBigIntegerEditor.js"), BLonworksJsBuild.TYPE);


}
