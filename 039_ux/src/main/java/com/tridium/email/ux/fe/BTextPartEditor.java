/*
 * Registers a stateless singleton as the browser editor for email:TextPart values. As a
 * BIFormFactorMini and BIOffline JavaScript widget, its only work is returning one fixed JsInfo
 * for TextPartEditor.js.
 */
package com.tridium.email.ux.fe;

import com.tridium.email.ux.BEmailJsBuild;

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
 * Provides the TextPart editor.
 *
 */
@NiagaraType(agent = @AgentOn(types = "email:TextPart"))
@NiagaraSingleton
public final class BTextPartEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>static</code> singleton instance of this class.
   */
  public static final BTextPartEditor INSTANCE = new BTextPartEditor();

  /**
   * TYPE is static, so each instance reports the same loaded type.
   */
  @Override
  public Type getType() { return TYPE; }

  /**
   * Slot for the <code>static</code> type of this class.
   */
  public static final Type TYPE = Sys.loadType(BTextPartEditor.class);

  //region Constructor
  private BTextPartEditor()
  {
  }
  //endregion

  //region JavaScript
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context argument is unused, and the cached JsInfo is returned whatever the context.
    return jsInfo;
  }

  /**
   * The script is tied to BEmailJsBuild, whose minified build depends on the web editors and
   * converters builds and the email CSS resource.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://email/rc/fe/TextPartEditor.js"), BEmailJsBuild.TYPE);
  //endregion
}
