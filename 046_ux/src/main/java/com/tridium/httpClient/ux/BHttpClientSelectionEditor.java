/*
 * Provides a browser editor for the TargetClientList type and registers itself as an agent on that
 * type through the annotation. The framework asks getJsInfo for the module to load, and every call
 * returns the same JsInfo, which points at ClientSelectionEditor.js in the httpClient build. The
 * singleton annotation, the public INSTANCE field and the protected constructor together keep one
 * shared instance.
 */
package com.tridium.httpClient.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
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
 * The agent target is a module-qualified type-name string, so renaming TargetClientList means
 * updating this string.
 */
@NiagaraType
(
  agent = @AgentOn
  (
    types =
    {
      "httpClient:TargetClientList"
    }
  )
)
@NiagaraSingleton

public class BHttpClientSelectionEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini {

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BHttpClientSelectionEditor INSTANCE = new BHttpClientSelectionEditor();
  
  /**
   * Protected constructor to enforce singleton.
   */
  protected BHttpClientSelectionEditor() {}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() {
    // TYPE is assigned after INSTANCE, so this returns null during static initialization.
    return TYPE;
  }

  // JS_INFO is set last in textual order, and hashCode hashes toString(null), not identity, so
  // that string decides the hash.
  public static final Type TYPE = Sys.loadType(BHttpClientSelectionEditor.class);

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
    BOrd.make("module://httpClient/rc/ClientSelectionEditor.js"),
    BHttpClientJsBuild.TYPE
  );

}
