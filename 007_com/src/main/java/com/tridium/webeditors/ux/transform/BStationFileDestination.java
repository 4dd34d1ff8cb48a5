/*
 * Singleton export destination for saving to a station file, whose only behavior is naming the
 * JavaScript module that implements it. That module is loaded through the web editors JS build.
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
public class BStationFileDestination extends BSingleton implements BIJavaScriptExportDestination
{

  /**
   * Shared instance for the type; the protected constructor keeps other code outside the package
   * from making more.
   */
  public static final BStationFileDestination INSTANCE = new BStationFileDestination();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationFileDestination.class);

  protected BStationFileDestination()
  {
  }

  ///////////////////////////////////////////////////////////////////////////
  // BIJavaScriptExportDestination API
  ///////////////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  /**
   * Created once at class load and reused for all calls.
   */
  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://webEditors/rc/transform/destination/StationFileDestinationType.js"),
    BWebEditorsJsBuild.TYPE);

}
