/*
 * Maps baja:ClientCredentials, through the agent annotation, to a stateless singleton field
 * editor. getJsInfo returns one constant JsInfo that names CredentialStoreEditor.js and ties it to
 * the webEditors JS build type, so the editor module's name differs from the type it serves.
 */
package com.tridium.webeditors.ux.fe.baja;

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
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * FE Editor for baja:ClientCredentials
 *
 */
@NiagaraType(agent = @AgentOn(types = {"baja:ClientCredentials"}))
@NiagaraSingleton
public class BCredentialStoreEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
  // Created during class initialization, ahead of TYPE and JS_INFO; the empty constructor uses
  // neither.
  public static final BCredentialStoreEditor INSTANCE = new BCredentialStoreEditor();

  @Override
  public Type getType()
  {
    // TYPE is read at call time, after static initialization has set it.
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BCredentialStoreEditor.class);

  // Protected on a non-final class, leaving construction open to subclasses and same-package code.
  protected BCredentialStoreEditor()
  {
  }

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context argument is unused, so every caller shares this JsInfo.
    return JS_INFO;
  }

  ///////////////////////////////////////////////////////////////////////////
  // FIELDS / METHODS
  ///////////////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://webEditors/rc/fe/baja/CredentialStoreEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
