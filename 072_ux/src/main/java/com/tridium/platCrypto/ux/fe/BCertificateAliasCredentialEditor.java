/*
 * Supplies the JavaScript field editor for certificate alias credentials and is registered as an
 * agent on baja:CertificateAliasCredential. It marks itself as a mini form factor editor that
 * works offline and as a user credentials editor. getJsInfo ignores its context and returns one
 * shared JsInfo, which names the editor script and depends on the module's JS build.
 */
package com.tridium.platCrypto.ux.fe;

import com.tridium.platCrypto.ux.BPlatCryptoJsBuild;
import com.tridium.webeditors.ux.fe.baja.BIUserCredentialsEditor;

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
 * FE editor for CertificateAliasCredential
 *
 */
@NiagaraType(
    agent=@AgentOn(
        types={"baja:CertificateAliasCredential"}
    )
    )
@NiagaraSingleton
public class BCertificateAliasCredentialEditor
extends BSingleton
implements BIJavaScript, BIFormFactorMini, BIOffline, BIUserCredentialsEditor
{
  // The constructor is protected, so subclasses can create further instances; INSTANCE is the one
  // this class provides.
  public static final BCertificateAliasCredentialEditor INSTANCE = new BCertificateAliasCredentialEditor();

  ////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  protected BCertificateAliasCredentialEditor()
  {
  }

  /** The JS for this editor. */
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://platCrypto/rc/fe/CertificateAliasCredentialEditor.js"), BPlatCryptoJsBuild.TYPE);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateAliasCredentialEditor.class);
}
