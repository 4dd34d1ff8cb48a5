/*
 * Declares a singleton web-only view that the entsec app offers as an agent on
 * entsec:PhotoIDCamera objects to users holding "rR" permissions. Its getJsInfo hands the browser
 * the PhotoIdCamera.js module, bundled through the BEntsecJsBuild type.
 */
package com.norderio.entsecHx.photoID;

import com.norderio.entsecHx.securityUtilHx.alarm.console.BEntsecJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIWebOnly;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

@NiagaraType(agent = @AgentOn(types = "entsec:PhotoIDCamera", app = "entsec", requiredPermissions = "rR"))
@NiagaraSingleton
public class BPhotoIdUxCamera
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax, BIWebOnly
{
  /*+------------------------------------------------------------------------+
    |                                Statics                                 |
    +------------------------------------------------------------------------+*/
  public static final BPhotoIdUxCamera INSTANCE = new BPhotoIdUxCamera();
  /**
   * getType returns this field, so the singleton reports its type through one shared Type object.
   */
  public final static Type TYPE = Sys.loadType(BPhotoIdUxCamera.class);

  /*+------------------------------------------------------------------------+
    |                             Constructors                               |
    +------------------------------------------------------------------------+*/
  protected BPhotoIdUxCamera()
  {
    super();
  }

  /*+------------------------------------------------------------------------+
    |                              Niagara Types                             |
    +------------------------------------------------------------------------+*/
  @Override
  public Type getType() {
    return TYPE;
  }

  /*+------------------------------------------------------------------------+
    |                            Interface BIJavaScript                      |
    +------------------------------------------------------------------------+*/
  public JsInfo getJsInfo(Context context) { return JS_INFO; }
  /**
   * Built once per class load and shared by every call; the context argument is not consulted, so
   * every user gets the same module.
   */
  private static final JsInfo JS_INFO = JsInfo.make(
          BOrd.make("module://entsecHx/rc/photoID/PhotoIdCamera.js"), BEntsecJsBuild.TYPE);
}
