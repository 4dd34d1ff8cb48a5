/*
 * Specializes the servlet view widget for HTML files by returning a different client script
 * descriptor. The annotation attaches it as an agent on file:IHtmlFile in the webShell app, for
 * users holding the "r" permission.
 */
package com.tridium.webeditors.ux.wb.file;

import com.tridium.webeditors.ux.wb.profile.BServletViewWidget;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * Page viewer for HTML files.
 */
@NiagaraType(agent = @AgentOn(types = {"file:IHtmlFile"}, app = "webShell",
  requiredPermissions = "r"))
@NiagaraSingleton
public final class BHtmlViewer
  extends BServletViewWidget
{
  // Built through the parent's protected constructor; BServletViewWidget's class initialization
  // runs first because it is the superclass.
  public static final BHtmlViewer INSTANCE = new BHtmlViewer();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHtmlViewer.class);

  private BHtmlViewer() {}

/////////////////////////////////////////////////////////////////
// BServletViewWidget
/////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return jsInfo; }
  // Replaces the parent's descriptor through the override above; every call receives this same
  // object.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://webEditors/rc/wb/profile/HtmlViewerWidget.js"),
    BWebEditorsJsBuild.TYPE);
}
