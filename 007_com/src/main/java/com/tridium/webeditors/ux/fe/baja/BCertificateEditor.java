/*
 * Maps baja:X509Certificate, through the agent annotation, to a final, stateless singleton field
 * editor. getJsInfo returns a constant JsInfo that names CertificateEditor.js and ties it to the
 * webEditors JS build type. Unlike most editors in this package, it declares BIJavaScript and
 * BIFormFactorMini but not BIOffline. Its private constructor leaves INSTANCE as the only instance
 * this code creates.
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
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * FE Editor for baja:X509Certificate
 *
 */
@NiagaraType(agent = @AgentOn(types = "baja:X509Certificate"))
@NiagaraSingleton
public final class BCertificateEditor extends BSingleton
  implements BIJavaScript, BIFormFactorMini
{
  /**
   * Slot-o-matic handles this
   */
  public static final BCertificateEditor INSTANCE = new BCertificateEditor();

  /**
   * Slot-o-matic handles this
   */
  @Override
  public Type getType()
  {
    // TYPE is read at call time, so it is assigned by the time any caller runs, even though
    // INSTANCE is created earlier in static initialization.
    return TYPE;
  }

  /**
   * Slot-o-matic handles this
   */
  public static final Type TYPE = Sys.loadType(BCertificateEditor.class);

  /**
   * Constructor is private to prevent instantiation.  Must use static INSTANCE
   */
  private BCertificateEditor()
  {
  }

  /**
   * Provide the JavaScript implementation module.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context is ignored, and the same JsInfo is shared by every call.
    return jsInfo;
  }

  ///////////////////////////////////////////////////////////////////////////
  // FIELDS / METHODS
  ///////////////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://webEditors/rc/fe/baja/CertificateEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
