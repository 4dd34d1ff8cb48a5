/*
 * Singleton agent on signingService:SessionToken that extends the BajaScript type system for that
 * type. Through getTypeExtJs it names SessionToken.js, served as part of the signingService
 * JavaScript build, as the client-side code attached to SessionToken values. It holds no
 * per-instance state, and the private constructor together with @NiagaraSingleton leaves INSTANCE
 * as the single object the framework uses.
 */
package com.tridium.signing.ux.baja;

import com.tridium.signing.ux.BSigningServiceJsBuild;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * BSessionTokenTypeExt adds javascript to scripting api. 
 */
@NiagaraType(
  agent = @AgentOn(types = { "signingService:SessionToken" })
)
@NiagaraSingleton
public final class BSessionTokenTypeExt extends BBajaScriptTypeExt
{
////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  /**
   * Get the singleton instance.
   */
  public static final BSessionTokenTypeExt INSTANCE = new BSessionTokenTypeExt();

  /**
   * Return the singleton instance's Type
   */
  public Type getType() { return TYPE; }

  /**
   * Get the Type.
   */
  public static final Type TYPE = Sys.loadType(BSessionTokenTypeExt.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private BSessionTokenTypeExt()
  {
  }

////////////////////////////////////////////////////////////////
// BBajaScriptTypeExt implementation
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    // The Context is not consulted, so every request gets the identical JsInfo created at class
    // load.
    return jsInfo;
  }

  // Pairing the ord with BSigningServiceJsBuild.TYPE ties this type extension to that build and,
  // through it, to the batch-job, web-editor and CSS types that the build lists.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://signingService/rc/baja/SessionToken.js"),
    BSigningServiceJsBuild.TYPE);
}
