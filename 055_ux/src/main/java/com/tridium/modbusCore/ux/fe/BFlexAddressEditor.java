/*
 * Provides the client-side field editor for modbusCore:FlexAddress values as one shared singleton.
 * Through BIJavaScript it returns a fixed JsInfo that points at FlexAddressEditor.js within the
 * modbusCore build. It also declares the mini form factor and offline interfaces.
 */
package com.tridium.modbusCore.ux.fe;

import com.tridium.modbusCore.ux.BModbusCoreJsBuild;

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
 * BFlexAddressEditor is the client-side field editor for
 * modbusCore:FlexAddress values.
 *
 */
@NiagaraType(agent = @AgentOn(types = "modbusCore:FlexAddress"))
@NiagaraSingleton
public final class BFlexAddressEditor extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
  /**
   * Private, so INSTANCE is the only editor object; the empty body reads no statics.
   */
  private BFlexAddressEditor()
  {
  }
  
////////////////////////////////////////////////////////////////
// BIJavaScript
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context argument is unused. The same JsInfo, made once when the class loads, is returned
    // on every call.
    return JS_INFO;
  }
  
////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////// 
 
  public static final BFlexAddressEditor INSTANCE = new BFlexAddressEditor();
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFlexAddressEditor.class);
  
  /**
   * Reading BModbusCoreJsBuild.TYPE here initializes that class, so its TYPE is loaded before this
   * JsInfo is made.
   */
  private final static JsInfo JS_INFO = JsInfo.make(BOrd.make("module://modbusCore/rc/fe/FlexAddressEditor.js"), BModbusCoreJsBuild.TYPE);
}
