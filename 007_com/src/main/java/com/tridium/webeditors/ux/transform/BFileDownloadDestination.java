/*
 * Singleton export destination whose only behavior is naming the JavaScript module that performs
 * file-download export, loaded from the web editors JS build.
 */
package com.tridium.webeditors.ux.transform;

import javax.baja.export.ux.BIJavaScriptExportDestination;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

@NiagaraType
@NiagaraSingleton
public class BFileDownloadDestination extends BSingleton implements BIJavaScriptExportDestination
{

  /**
   * Shared instance for the type, since the constructor is protected.
   */
  public static final BFileDownloadDestination INSTANCE = new BFileDownloadDestination();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileDownloadDestination.class);

  protected BFileDownloadDestination()
  {
  }
  
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The same JsInfo is returned for every context, and cx is not read.
    return JS_INFO;
  }
  /**
   * Built once when the class loads.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/transform/destination/FileDownloadDestinationType.js"), BWebEditorsJsBuild.TYPE);

  
}
