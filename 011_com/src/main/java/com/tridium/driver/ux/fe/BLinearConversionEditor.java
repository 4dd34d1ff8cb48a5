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
 * BLinearConversionEditor provides the JavaScript editor for
 * driver:LinearConversion, the linear conversion between the
 * proxy and point values.
 *
 */
@NiagaraType(agent = @AgentOn(types = "driver:LinearConversion"))
@NiagaraSingleton
public final class BLinearConversionEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
//region 4 Type Implementation

  public static final BLinearConversionEditor INSTANCE = new BLinearConversionEditor();

  /**
   * Returns the static TYPE registered for this class, whatever the instance.
   */
  public Type getType() { return TYPE; }

  /**
   * Static type for this object.
   */
  public static final Type TYPE = Sys.loadType(BLinearConversionEditor.class);
//endregion 4 Type Implementation
 
//region	Construction
  
  /**
   * Constructor.
   */
  private BLinearConversionEditor() { super(); }
//endregion	Construction

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The same editor module is returned for every context, so the editor cannot vary per user or
    // locale here.
    return jsInfo;
  }
  
  /**
   * The editor module is resolved inside the driver JS build; changing the path means keeping that
   * build in step.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://driver/rc/fe/LinearConversionEditor.js"), BDriverJsBuild.TYPE);
}
