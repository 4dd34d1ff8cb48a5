package com.tridium.batchJob.ux.baja;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.batchJob.ux.BBatchJobJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;

/**
 * Offline module building for ValueList.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "batchJob:ValueList" }))
@NiagaraSingleton
public final class BValueListTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{
  /**
   * This is the singleton class instance for the runtime. Using the
   * singleton method helps properly initialize all references in the
   * class. Do not use "new" to create new instances of this class.
   */
  public static final BValueListTypeExt INSTANCE = new BValueListTypeExt();

  ///////////////////////////////////////////////////////////////
// BajaScript extensions
///////////////////////////////////////////////////////////////

  /**
   * The getTypeExtJs method must return the JsInfo describing how
   * to detect and link the runtime view.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    // The same JsInfo instance is returned for every context, so the context argument has no
    // effect on which script is loaded.
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
// BEGIN TYPE-INFO
  public Type getType() {return TYPE;}
  // TYPE is declared before the user-code jsInfo field, but both are static finals set during
  // class initialization, so jsInfo is assigned before any call to getTypeExtJs can run.
  public static final Type TYPE = Sys.loadType(BValueListTypeExt.class);
// END TYPE-INFO
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/*+ ------------ BEGIN USER CODE ------------ +*/
  private BValueListTypeExt() {}

  // JavaScript extension for the ValueList type
  private static final JsInfo jsInfo = JsInfo
    .make(BOrd.make("module://batchJob/rc/baja/ValueList.js"),
      BBatchJobJsBuild.TYPE);
/*+ ------------ END USER CODE -------------- +*/
}
