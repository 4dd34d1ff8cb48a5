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
 * The agent registration ties this extension to the batchJob KeepNExecutionsRetentionPolicy type;
 * renaming that type breaks the link without any compile error.
 */
@NiagaraType(agent = @AgentOn(types = {"batchJob:KeepNExecutionsRetentionPolicy"}))
@NiagaraSingleton
public final class BKeepNExecutionsRetentionPolicyTypeExt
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
  public static final BKeepNExecutionsRetentionPolicyTypeExt INSTANCE =
    new BKeepNExecutionsRetentionPolicyTypeExt();

  // The private constructor keeps INSTANCE as the only instance, which the NiagaraSingleton
  // annotation expects.
  private BKeepNExecutionsRetentionPolicyTypeExt() {}

  ///////////////////////////////////////////////////////////////
// BajaScript extensions
///////////////////////////////////////////////////////////////

  /**
   * The getTypeExtJs method must return the JsInfo describing how
   * to detect and link the runtime view.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    // The same JsInfo is returned whatever the context, so the script module never varies per user
    // or session.
    return JS_INFO;
  }
  // This must return this class's own TYPE so the type system can resolve the agent registration.
  public Type getType() {return TYPE;}
  public static final Type TYPE = Sys.loadType(BKeepNExecutionsRetentionPolicyTypeExt.class);

  ///////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo
    .make(BOrd.make("module://batchJob/rc/baja/retention/KeepNExecutionsRetentionPolicy.js"),
      BBatchJobJsBuild.TYPE);
}
