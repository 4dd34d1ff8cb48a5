/*
 * Adds a BajaScript type extension to the HttpClient type and attaches it as an agent through the
 * annotation. getTypeExtJs ignores its context and returns one shared JsInfo for
 * baja/HttpClient.js, with the httpClient build as its bundle. The private constructor and the
 * final class make INSTANCE the only instance.
 */
package com.tridium.httpClient.ux.baja;

import com.tridium.httpClient.ux.BHttpClientJsBuild;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * The agent target is given as a module-qualified string, so renaming the HttpClient type means
 * updating it here.
 */
@NiagaraType
(
  agent = @AgentOn(types = { "httpClient:HttpClient" } )
)
@NiagaraSingleton

public final class BHttpClientTypeExt
    extends BBajaScriptTypeExt 
{
  

/////////////////////////////////////////////////////////////
// Construction
/////////////////////////////////////////////////////////////

  public static final BHttpClientTypeExt INSTANCE = new BHttpClientTypeExt();
  
  // The constructor is empty because the superclass needs no arguments.
  private BHttpClientTypeExt() {}
  
/////////////////////////////////////////////////////////////
// BBajaScriptTypeExt
/////////////////////////////////////////////////////////////
  
  public JsInfo getTypeExtJs(Context cx) { return jsInfo; }
  
/////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////

  public Type getType() {
    // TYPE is assigned after INSTANCE, so this returns null during static initialization.
    return TYPE;
  }

  // jsInfo is set after this line, so getTypeExtJs returns null only while class initialization is
  // still in progress.
  public static final Type TYPE = Sys.loadType(BHttpClientTypeExt.class);

/////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://httpClient/rc/baja/HttpClient.js"),
    BHttpClientJsBuild.TYPE
  );
  
}
