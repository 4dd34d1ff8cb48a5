/*
 * Provides a browser chooser as one shared instance and maps it to the HttpClientChooser.js module
 * in the httpClient build. The framework reads the module through getJsInfo, and every call
 * returns the same JsInfo, which is created once during class initialization. The class has no
 * agent annotation, so it is not attached to any type here.
 */
package com.tridium.httpClient.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * The singleton annotation goes with the public INSTANCE field and the protected constructor, so
 * code should use INSTANCE and not create new objects.
 */
@NiagaraType
@NiagaraSingleton

public class BHttpClientChooser 
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini {

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BHttpClientChooser INSTANCE = new BHttpClientChooser();
  
  /**
   * Protected constructor to enforce singleton.
   */
  protected BHttpClientChooser() {}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() {
    // TYPE is assigned after INSTANCE is built, so getType returns null if it is called during
    // static initialization, for example from the constructor.
    return TYPE;
  }

  /**
   * hashCode below comes from toString(null), not from object identity, so any change to that
   * string changes the hash.
   */
  public static final Type TYPE = Sys.loadType(BHttpClientChooser.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////
// Object overrides
////////////////////////////////////////////////////////////////

  @Override
  public int hashCode() { return toString(null).hashCode(); }
  
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://httpClient/rc/HttpClientChooser.js"),
    BHttpClientJsBuild.TYPE
  );

}
