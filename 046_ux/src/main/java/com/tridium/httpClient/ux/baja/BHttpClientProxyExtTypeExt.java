/*
 * Adds a BajaScript type extension to the HttpClientProxyExt type. The annotation attaches it as
 * an agent on that type. getTypeExtJs returns one shared JsInfo for baja/HttpClientProxyExt.js in
 * the httpClient build, so the client side of that type is given that script. The private
 * constructor and the final class keep INSTANCE as the only instance.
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
 * The agent target is a module-qualified type-name string, so renaming HttpClientProxyExt means
 * updating this string.
 */
@NiagaraType
(
  agent = @AgentOn(types = { "httpClient:HttpClientProxyExt" } )
)
@NiagaraSingleton

public final class BHttpClientProxyExtTypeExt
    extends BBajaScriptTypeExt 
{
  

/////////////////////////////////////////////////////////////
// Construction
/////////////////////////////////////////////////////////////

  public static final BHttpClientProxyExtTypeExt INSTANCE = new BHttpClientProxyExtTypeExt();
  
  // The constructor is empty because the superclass needs no arguments here.
  private BHttpClientProxyExtTypeExt() {}
  
/////////////////////////////////////////////////////////////
// BBajaScriptTypeExt
/////////////////////////////////////////////////////////////
  
  public JsInfo getTypeExtJs(Context cx) { return jsInfo; }
  
/////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////

  public Type getType() {
    // TYPE is set after INSTANCE, so this returns null during static initialization.
    return TYPE;
  }

  // The jsInfo field below is set after this line, so getTypeExtJs returns null until class
  // initialization completes.
  public static final Type TYPE = Sys.loadType(BHttpClientProxyExtTypeExt.class);

/////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://httpClient/rc/baja/HttpClientProxyExt.js"),
    BHttpClientJsBuild.TYPE
  );
  
}
