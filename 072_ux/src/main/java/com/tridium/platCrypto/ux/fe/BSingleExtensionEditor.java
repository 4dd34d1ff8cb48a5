/*
 * Provides a JavaScript mini editor for SingleExtension values that works offline. Its script,
 * SingleExtensionEditor.js, depends on the module's JS build. Unlike the credential editor, it
 * declares no AgentOn types.
 */
package com.tridium.platCrypto.ux.fe;

import com.tridium.platCrypto.ux.BPlatCryptoJsBuild;

import javax.baja.naming.BOrd;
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
 * BSingleExtensionEditor is a mini-editor for a SingleExtension object.
 */
@NiagaraType
@NiagaraSingleton
public class BSingleExtensionEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{

  /**
   * The constructor is protected and empty because all state lives in static fields.
   */
  protected BSingleExtensionEditor()
  {

  }

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  
  /**
   * One JsInfo is shared by every call, whatever context is passed.
   */
  private static final JsInfo JS_INFO =
      JsInfo.make(
          BOrd.make("module://platCrypto/rc/fe/SingleExtensionEditor.js"),
          BPlatCryptoJsBuild.TYPE
                );

//region Singleton

  public static final BSingleExtensionEditor INSTANCE = new BSingleExtensionEditor();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BSingleExtensionEditor.class);

//endregion

}
