/*
 * Supplies the client-side BajaScript type extension for modbusCore:FlexAddress values as one
 * shared instance. The agent annotation binds it to that type. getTypeExtJs returns the same
 * JsInfo whatever context is passed; that JsInfo names FlexAddress.js and the modbusCore build it
 * belongs to.
 */
package com.tridium.modbusCore.ux.baja;

import com.tridium.modbusCore.ux.BModbusCoreJsBuild;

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

@NiagaraType (agent = @AgentOn(types = { "modbusCore:FlexAddress" }))

@NiagaraSingleton
public class BFlexAddressTypeExt extends BBajaScriptTypeExt
  implements BIOffline
{
  // Private, so INSTANCE stays the only object. The constructor touches no static field, so
  // creating INSTANCE before TYPE and JS_INFO are set does no harm.
  private BFlexAddressTypeExt()
  {
  }
  
////////////////////////////////////////////////////////////////
// BIJavaScript
////////////////////////////////////////////////////////////////

  /**
   * Return the TypeExt's dependent JavaScript 
   * {@link JsInfo} instance.
   */
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return JS_INFO;
  }
  
////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////// 
 
  public static final BFlexAddressTypeExt INSTANCE = new BFlexAddressTypeExt();
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFlexAddressTypeExt.class);
  
  // Built once at class load. BModbusCoreJsBuild.TYPE links the script to the build that carries
  // its bundle.
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://modbusCore/rc/baja/FlexAddress.js"), BModbusCoreJsBuild.TYPE);
}
