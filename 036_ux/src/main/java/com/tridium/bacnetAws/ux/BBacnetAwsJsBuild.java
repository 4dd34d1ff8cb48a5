/*
 * Declares the bacnetAws JavaScript build. It names the build bacnetAws, locates its minified
 * bundle by module ord, and passes the driver, BACnet and BACnet OWS build types along with it.
 * The UX managers in this module reference its TYPE when they make their JsInfo.
 */
package com.tridium.bacnetAws.ux;

import com.tridium.bacnet.ux.fe.BBacnetJsBuild;
import com.tridium.bacnetOws.ux.BBacnetOwsJsBuild;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

@NiagaraType
@NiagaraSingleton
public final class BBacnetAwsJsBuild
  extends BJsBuild
{
  private BBacnetAwsJsBuild()
  {
    super(
      "bacnetAws",
      BOrd.make("module://bacnetAws/rc/bacnetAws.built.min.js"),
      new Type[] {
        BDriverJsBuild.TYPE,
        BBacnetJsBuild.TYPE,
        BBacnetOwsJsBuild.TYPE
      });
  }

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BBacnetAwsJsBuild INSTANCE = new BBacnetAwsJsBuild();

  @Override public Type getType() { return TYPE; }
  /**
   * Resolved at static init after INSTANCE is created; the constructor shown does not read it.
   */
  public static final Type TYPE = Sys.loadType(BBacnetAwsJsBuild.class);
}
