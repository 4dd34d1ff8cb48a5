/*
 * Provides the browser type editor for the MultiAddOptions type and attaches it as an agent
 * through the annotation. getJsInfo ignores the context and returns one shared JsInfo for
 * MultiAddOptionsEditor.js in the httpClient build. The private constructor and the final class
 * keep INSTANCE as the only instance.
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
  * TypeEditor for multi add point options
  */
@NiagaraType
(
  agent=@AgentOn( types={"httpClient:MultiAddOptions"} )
)
@NiagaraSingleton

public final class BMultiAddOptionsEditor
   extends BSingleton
   implements BIJavaScript, BIFormFactorMini
{

  // INSTANCE is created before TYPE and JS_INFO are set, so both are null until class
  // initialization finishes.
  public static final BMultiAddOptionsEditor INSTANCE = new BMultiAddOptionsEditor();

  /**
   * Only one instance allowed
   */
  private BMultiAddOptionsEditor()
  {

  }

////////////////////////////////////////////////////////////////
// BIJavaScript Interface
////////////////////////////////////////////////////////////////

  @Override
public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BMultiAddOptionsEditor.class);

  // getJsInfo returns null if it is called before this static field is reached during class
  // initialization.
  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://httpClient/rc/MultiAddOptionsEditor.js"),
    BHttpClientJsBuild.TYPE
  );

}
