package com.tridium.batchJob.ux.baja.retention;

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
 * The agent registration ties this extension to the batchJob TimeSinceLastModified type; the
 * string has to match that type's registered name exactly.
 */
@NiagaraType(agent = @AgentOn(types = {"batchJob:TimeSinceLastModified"}))
@NiagaraSingleton
public final class BTimeSinceLastModifiedTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{
  ///////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////

  /**
   * This is the singleton class instance for the runtime. Using the
   * singleton method helps properly initialize all references in the
   * class. Do not use "new" to create new instances of this class.
   */
  public static final BTimeSinceLastModifiedTypeExt INSTANCE =
    new BTimeSinceLastModifiedTypeExt();

  // The private constructor keeps INSTANCE as the only instance, which the NiagaraSingleton
  // annotation expects.
  private BTimeSinceLastModifiedTypeExt() {}

  ///////////////////////////////////////////////////////////////
// BajaScript extensions
///////////////////////////////////////////////////////////////

  /**
   * The getTypeExtJs method must return the JsInfo describing how
   * to detect and link the runtime view.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    // The same JsInfo is returned whatever the context, and it is built once when the class loads.
    return JS_INFO;
  }
  // This must return this class's own TYPE so the type system can resolve the agent registration.
  public Type getType() {return TYPE;}
  public static final Type TYPE = Sys.loadType(BTimeSinceLastModifiedTypeExt.class);

  ///////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo
    .make(BOrd.make("module://batchJob/rc/baja/retention/TimeSinceLastModified.js"),
      BBatchJobJsBuild.TYPE);
}
