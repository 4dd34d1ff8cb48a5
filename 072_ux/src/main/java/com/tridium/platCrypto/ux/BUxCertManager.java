/*
 * Provides the JavaScript certificate manager view, registered as an agent on the cert manager
 * service, tool and view types. Its single instance hands out one fixed JsInfo for the CertManager
 * script, and it marks itself for the largest form factor and for offline use.
 */
package com.tridium.platCrypto.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BUxCertManager is a placeholder for the JavaScript that powers the platCrypto
 * CertManager.
 */
@NiagaraType(
  agent=@AgentOn(
    types = {  
      "platCrypto:CertManagerService",
      "platCrypto:UxCertManagerTool",
      "platCrypto:CertManagerView"
    }
  )
)
@NiagaraSingleton
public final class BUxCertManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax, BIOffline
{

  // The constructor is private, so INSTANCE is the only object of this class.
  private BUxCertManager() {}

//region BIJavaScript

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  // Built once and shared by every call; the dependency on BPlatCryptoJsBuild.TYPE ties
  // CertManager.js to the module's bundle.
  private static final JsInfo jsInfo =
    JsInfo.make(
      BOrd.make("module://platCrypto/rc/wb/cert/CertManager.js"),
      BPlatCryptoJsBuild.TYPE // depend on the module's JS build
    );

//endregion

//region Singleton

  public static final BUxCertManager INSTANCE = new BUxCertManager();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BUxCertManager.class);

//endregion

}
