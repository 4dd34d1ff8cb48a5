/*
 * Binds the auto-logoff settings editor script to baja:AutoLogoffSettings through the agent
 * annotation, which names no required permission. The singleton hands out a descriptor fixed at
 * class load.
 */
package com.tridium.webeditors.ux.wb.util;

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
 * BAutoLogoffSettingsEditor is the web editor on baja:AutoLogoffSettings.
 */
@NiagaraType(agent = @AgentOn(types = {"baja:AutoLogoffSettings"}))
@NiagaraSingleton
public class BAutoLogoffSettingsEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
  // Constructed before TYPE and JS_INFO are assigned; reading them from the constructor would see
  // null.
  public static final BAutoLogoffSettingsEditor INSTANCE = new BAutoLogoffSettingsEditor();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAutoLogoffSettingsEditor.class);

  // Protected, so a subclass could add instances beyond this singleton.
  protected BAutoLogoffSettingsEditor() {}

/////////////////////////////////////////////////////////////////
// BIJavaScript
/////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  // Returned unchanged for every context; the cx argument plays no part in the result.
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/util/AutoLogoffSettingsEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
