/*
 * Supplies the JavaScript field editor for driver:ProxyConversion through its agent registration.
 * It marks the editor as usable in the mini form factor and offline. The private constructor
 * leaves INSTANCE as the only instance created here. getJsInfo returns one JsInfo, made when the
 * class loads, that points at ProxyConversionEditor.js within the driver build.
 */
package com.tridium.driver.ux.fe;

import javax.baja.driver.ux.BDriverJsBuild;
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
 * BProxyConversionEditor
 * 
 * Field Editor for driver:ProxyConversion.
 *
 */
@NiagaraType(agent = @AgentOn(types = "driver:ProxyConversion"))
@NiagaraSingleton
public final class BProxyConversionEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
//region 2 BObject implementation

  public static final BProxyConversionEditor INSTANCE = new BProxyConversionEditor();

  /**
   * Returns TYPE, which is set during class initialization after INSTANCE is built.
   */
  public Type getType() { return TYPE; }

  /**
   * Static type for this object.
   */
  public static final Type TYPE = Sys.loadType(BProxyConversionEditor.class);
//endregion 2 BObject implementation

//region 3 Constructor
  
  /**
   * Constructor.
   */
  private BProxyConversionEditor() { super(); }
//endregion 3 Constructor

  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }
  
  /**
   * Built once. Because getJsInfo ignores its Context, every caller receives this same module
   * reference tied to BDriverJsBuild.TYPE.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://driver/rc/fe/ProxyConversionEditor.js"), 
                                                   BDriverJsBuild.TYPE);
}
