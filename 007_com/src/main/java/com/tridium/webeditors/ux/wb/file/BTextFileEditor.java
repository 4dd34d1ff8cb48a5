/*
 * Provides the client-side text file editor script through a singleton that the annotation
 * attaches as an agent on file:ITextFile, for the "r" permission. The returned descriptor is fixed
 * once the class loads.
 */
package com.tridium.webeditors.ux.wb.file;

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
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * File Editor for ITextFiles.
 */
@NiagaraType(agent = @AgentOn(types = {"file:ITextFile"},
  requiredPermissions = "r"))
@NiagaraSingleton
public final class BTextFileEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax, BIOffline
{
  // Created before TYPE and JS_INFO because static fields run in source order; nothing in
  // construction reads them.
  public static final BTextFileEditor INSTANCE = new BTextFileEditor();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextFileEditor.class);

  // Private, and the class is final, so no second instance can be made.
  private BTextFileEditor() {}

/////////////////////////////////////////////////////////////////
// BIJavaScript
/////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  // Shared by every call; the context passed to getJsInfo is never consulted.
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/file/TextFileEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
