/*
 * Supplies the browser point manager for HTTP client points and attaches it as an agent to the
 * point device extension, point folder and point manager types. It extends the ndriver point
 * manager and overrides only the type, the JavaScript module and the hash. getJsInfo points at
 * HttpClientPointManager.js in the httpClient build.
 */
package com.tridium.httpClient.ux;

import com.tridium.ndriver.ux.BNPointUxManager;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * Agent targets are given as module-qualified type-name strings, so renaming any of those types
 * means updating these strings too.
 */
@NiagaraType
(
  agent = @AgentOn
  (
    types =
    {
      "httpClient:HttpClientPointDeviceExt",
      "httpClient:HttpClientPointFolder",
      "httpClient:HttpClientPointManager"
    }
  )
)
@NiagaraSingleton
public class BHttpClientPointUxManager
    extends BNPointUxManager {
    
//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////  

  public static final BHttpClientPointUxManager INSTANCE = new BHttpClientPointUxManager();
  
  /**
   * Protected constructor to enforce singleton usage.
   */
  protected BHttpClientPointUxManager()
  {
  }

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  public Type getType() {
    // TYPE is set after INSTANCE, so this returns null if it is called during static
    // initialization.
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHttpClientPointUxManager.class);
  
//////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) {
    // The context is ignored, so every caller gets the same shared JsInfo, created once when the
    // class is initialized.
    return JS_INFO;
  }

//////////////////////////////////////////////////////////////////////////
// Object
//////////////////////////////////////////////////////////////////////////
  
  @Override
  public int hashCode() {
    // The hash comes from the string form with a null context, not from identity, so any change to
    // toString(null) changes the hash.
    return toString(null).hashCode();
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////
  
  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://httpClient/rc/HttpClientPointManager.js"),
    BHttpClientJsBuild.TYPE
  );
}
