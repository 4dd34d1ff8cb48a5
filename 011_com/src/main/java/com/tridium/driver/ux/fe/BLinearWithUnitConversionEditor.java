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
 * BLinearWithUnitConversionEditor provides the JavaScript editor for
 * driver:LinearWithUnitConversion, the linear and unit conversion
 * between the proxy and point values.
 *
 */
@NiagaraType(agent = @AgentOn(types = "driver:LinearWithUnitConversion"))
@NiagaraSingleton
public final class BLinearWithUnitConversionEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
  
//region 4 Type Implementation

  public static final BLinearWithUnitConversionEditor INSTANCE = new BLinearWithUnitConversionEditor();

  /**
   * Returns the static TYPE registered for this class.
   */
  public Type getType() { return TYPE; }

  /**
   * Static type for this object.
   */
  public static final Type TYPE = Sys.loadType(BLinearWithUnitConversionEditor.class);
//endregion 4 Type Implementation
 
//region	Construction
  
  /**
   * Constructor.
   */
  private BLinearWithUnitConversionEditor() { super(); }
//endregion	Construction

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Context is ignored; every request gets the same shared JsInfo.
    return jsInfo;
  }
  
  /**
   * The editor module belongs to the driver build, so it loads with the web editor and history
   * builds that the driver build depends on.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://driver/rc/fe/LinearWithUnitConversionEditor.js"), 
                                                   BDriverJsBuild.TYPE);

}
