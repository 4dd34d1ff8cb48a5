/*
 * Binds the LonBooleanEditor.js browser widget to lonworks:LonBoolean values as a mini form-factor
 * field editor. Because the class is final with a private constructor, INSTANCE is the single
 * object the agent registration resolves to. The Java side holds no state of its own: it reports
 * its Type and hands back a fixed JsInfo naming the script and the BLonworksJsBuild bundle that
 * packages it.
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
 * BLonBooleanEditor is a singleton field editor agent for lonworks:LonBoolean
 * values, backed by the LonBooleanEditor.js module.
 */

@NiagaraType( agent = @AgentOn( types = { "lonworks:LonBoolean" } ) )
@NiagaraSingleton
public final class BLonBooleanEditor
  extends    BSingleton
  implements BIJavaScript, BIFormFactorMini
{
///////////////////////////////////////////////////////////////////////////
// Instance
///////////////////////////////////////////////////////////////////////////

  public static final BLonBooleanEditor INSTANCE = new BLonBooleanEditor();

///////////////////////////////////////////////////////////////////////////
//Type
///////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  // Static fields initialize top to bottom, so this is set after INSTANCE is built; the
  // constructor must not depend on it.
  public static final Type TYPE = Sys.loadType(BLonBooleanEditor.class);

///////////////////////////////////////////////////////////////////////////
// Object
///////////////////////////////////////////////////////////////////////////

  private BLonBooleanEditor() {}

///////////////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  // Fixed at class load; getJsInfo returns it without consulting the Context, so any context sees
  // the same script ord.
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://lonworks/rc/fe/LonBooleanEditor.js"), BLonworksJsBuild.TYPE);


}
