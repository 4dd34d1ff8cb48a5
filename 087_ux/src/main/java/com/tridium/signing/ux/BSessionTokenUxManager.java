/*
 * Stateless singleton that @AgentOn registers as an agent on signingService:SessionTokenStore, so
 * the framework can offer it for that store type. It acts only through getJsInfo, which returns a
 * fixed JsInfo naming SessionTokenManager.js within the signingService JavaScript build.
 * BIFormFactorMax marks it as a full-size form factor rather than a mini widget. The private
 * constructor leaves INSTANCE as the only object of this class.
 */
package com.tridium.signing.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Manager for the SessionTokenStore.
 **/
@NiagaraType(
  agent = @AgentOn(types = { "signingService:SessionTokenStore" })
)
@NiagaraSingleton
public final class BSessionTokenUxManager extends BSingleton implements BIJavaScript, BIFormFactorMax
{
////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  /**
   * Get the singleton instance.
   */
  public static final BSessionTokenUxManager INSTANCE = new BSessionTokenUxManager();

  /**
   * Return the singleton instance's Type
   */
  public Type getType() { return TYPE; }

  /**
   * Get the Type.
   */
  public static final Type TYPE = Sys.loadType(BSessionTokenUxManager.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private BSessionTokenUxManager()
  {
  }

////////////////////////////////////////////////////////////////
// BIJavaScript implementation
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Returns the same JsInfo for any Context, including null, because cx is never read.
    return jsInfo;
  }

  // Built once during class initialization. The ord is resolved by module name, so the script must
  // be at rc/wb/mgr/SessionTokenManager.js inside the signingService module.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://signingService/rc/wb/mgr/SessionTokenManager.js"),
    BSigningServiceJsBuild.TYPE);
}
