/*
 * Supplies the certificate alias editor script through a singleton with a fixed descriptor. Unlike
 * the other util editors here, it does not implement BIOffline.
 */
package com.tridium.webeditors.ux.wb.util;

import javax.baja.naming.BOrd;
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
 * BCertificateAliasEditor is the web editor for certificate aliases.
 */
@NiagaraType
@NiagaraSingleton
public class BCertificateAliasEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini
{
  /**
   * Initialized before TYPE and JS_INFO in source order, which is safe only while construction
   * reads neither field.
   */
  public static final BCertificateAliasEditor INSTANCE = new BCertificateAliasEditor();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateAliasEditor.class);

  /**
   * Protected constructor; subclasses may create additional instances.
   */
  protected BCertificateAliasEditor() {}

/////////////////////////////////////////////////////////////////
// BIJavaScript
/////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  /**
   * A single shared descriptor; getJsInfo ignores its context and always returns this object.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/util/CertificateAliasEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
