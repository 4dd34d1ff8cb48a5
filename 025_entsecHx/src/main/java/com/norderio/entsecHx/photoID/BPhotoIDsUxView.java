/*
 * Declares a singleton browser view that the entsec app offers as an agent on
 * entsec:PhotoIDViewerComponent objects to users holding "rR" permissions. getJsInfo hands out one
 * shared JsInfo that names the PhotoIDsUxView.js module and the BEntsecJsBuild build type.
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
import javax.baja.web.BIOffline;
import javax.baja.web.BIWebOnly;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

@NiagaraType(agent = @AgentOn(types = "entsec:PhotoIDViewerComponent", app = "entsec", requiredPermissions = "rR"))
@NiagaraSingleton
public class BPhotoIDsUxView extends BSingleton implements BIJavaScript, BIFormFactorMax, BIOffline, BIWebOnly
{
  public static final BPhotoIDsUxView INSTANCE = new BPhotoIDsUxView();

  @Override
  public Type getType() {
    return TYPE;
  }

  public final static Type TYPE = Sys.loadType(BPhotoIDsUxView.class);

  protected BPhotoIDsUxView()
  {
    super();
  }

  public JsInfo getJsInfo(Context cx)
  {
    return jsInfo;
  }

  /**
   * Created once when the class loads; the Context passed to getJsInfo does not change which
   * module is returned.
   */
  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://entsecHx/rc/photoID/PhotoIDsUxView.js"), BEntsecJsBuild.TYPE);
}
