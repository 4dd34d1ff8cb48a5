/*
 * Defines the singleton JavaScript build named alarm, which points at one minified bundle and the
 * build types it depends on. Each view and field editor here returns a JsInfo naming this TYPE.
 */
package com.tridium.alarm.ux;

import com.tridium.gx.ux.BGxJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

@NiagaraType
@NiagaraSingleton
public final class BAlarmJsBuild
  extends BJsBuild
{
  private BAlarmJsBuild()
  {
    // The dependencies are the web editors build, the gx build and the alarm stylesheet resource;
    // reading their TYPE fields initializes those classes first if they have not run yet.
    super( 
      "alarm",
      BOrd.make( "module://alarm/rc/alarm.built.min.js" ),
      new Type[] { 
        BWebEditorsJsBuild.TYPE, 
        BGxJsBuild.TYPE,
        BAlarmCssResource.TYPE
      } 
    );
  }

  public final static BAlarmJsBuild INSTANCE = new BAlarmJsBuild();

//region Fox

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmJsBuild.class);

//endregion Fox
}
