/*
 * Makes LonDoubleEditor.js the field editor for lonworks:LonDouble values, registered through the
 * agent annotation on that type. A final class with a private constructor leaves INSTANCE as the
 * only instance. It implements BIFormFactorMini for the mini form factor, and its only work is to
 * return its Type and a constant JsInfo whose build type is BLonworksJsBuild.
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
 * BLonDoubleEditor is a singleton field editor agent for lonworks:LonDouble
 * values, backed by the LonDoubleEditor.js module.
 */

@NiagaraType( agent = @AgentOn( types = { "lonworks:LonDouble" } ) )
@NiagaraSingleton
public final class BLonDoubleEditor
  extends    BSingleton
  implements BIJavaScript, BIFormFactorMini
{
///////////////////////////////////////////////////////////////////////////
// Instance
///////////////////////////////////////////////////////////////////////////

  public static final BLonDoubleEditor INSTANCE = new BLonDoubleEditor();

///////////////////////////////////////////////////////////////////////////
//Type
///////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  // Assigned after INSTANCE in static initialization order, so code run from the constructor would
  // see null here.
  public static final Type TYPE = Sys.loadType(BLonDoubleEditor.class);

///////////////////////////////////////////////////////////////////////////
// Object
///////////////////////////////////////////////////////////////////////////

  private BLonDoubleEditor() {}

///////////////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  // Created once; getJsInfo ignores Context, so every call returns this same script ord and build
  // type for all callers.
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://lonworks/rc/fe/LonDoubleEditor.js"), BLonworksJsBuild.TYPE);


}
