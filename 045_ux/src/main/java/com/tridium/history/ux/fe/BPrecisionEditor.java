/*
 * Provides the JavaScript editor PrecisionEditor.js as one shared instance in the Mini form
 * factor. Its script is located in the BHistoryJsBuild bundle through a JsInfo.
 */
package com.tridium.history.ux.fe;

import com.tridium.history.ux.BHistoryJsBuild;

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
 * Unlike the other editors in this package, this annotation names no agent types, so the class is
 * not registered as an agent on any type.
 */
@NiagaraType
@NiagaraSingleton
public final class BPrecisionEditor
  extends    BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{


////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////


  private BPrecisionEditor()
  {
  }

  /**
   * getJsInfo ignores its Context and always returns the same static JsInfo.
   */
  public Type getType() { return TYPE; }
  /**
   * Set before INSTANCE in declaration order; the private constructor keeps INSTANCE the only
   * object.
   */
  public static final Type TYPE = Sys.loadType(BPrecisionEditor.class);

////////////////////////////////////////////////////////////////
// BIJavaScript
////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final BPrecisionEditor INSTANCE = new BPrecisionEditor();

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://history/rc/fe/PrecisionEditor.js"),
    BHistoryJsBuild.TYPE);

}
