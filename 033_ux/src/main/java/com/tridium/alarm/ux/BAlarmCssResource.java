/*
 * Bundles four alarm stylesheets, given as module ords, into one singleton BCssResource.
 * BAlarmJsBuild lists this TYPE as a dependency, which ties these styles to the alarm JavaScript
 * build.
 */
package com.tridium.alarm.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BCssResource;

@NiagaraType
@NiagaraSingleton
public class BAlarmCssResource
  extends BCssResource
{
  private BAlarmCssResource()
  {
    super(new BOrd[]{
      BOrd.make("module://alarm/rc/console/templates/alarmConsole.css"), 
      BOrd.make("module://alarm/rc/db/templates/view.css"),
      BOrd.make("module://alarm/rc/fe/alarmEditors.css"),
      BOrd.make("module://alarm/com/tridium/alarm/hx/alarm.css")
    });
  }

  /**
   * Built during class initialization, before TYPE is loaded; the constructor never reads TYPE, so
   * this order causes no problem.
   */
  public final static BAlarmCssResource INSTANCE = new BAlarmCssResource();

//region Fox

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmCssResource.class);

//endregion Fox
}
