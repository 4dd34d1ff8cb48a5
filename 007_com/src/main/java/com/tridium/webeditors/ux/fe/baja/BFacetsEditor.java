/*
 * Binds a single stateless editor to baja:Facets values through AgentOn and declares it in the
 * mini and compact form factors and offline. When asked for its JavaScript through getJsInfo, it
 * returns a constant that points at FacetsEditor.js, so the actual editing runs in the browser
 * module and not in this class.
 */
package com.tridium.webeditors.ux.fe.baja;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorCompact;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * BFacetsEditor.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "baja:Facets" }
  )
)
@NiagaraSingleton
public class BFacetsEditor 
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIFormFactorCompact, BIOffline
{
  // The one instance the framework uses; it holds no fields of its own.
  public static final BFacetsEditor INSTANCE = new BFacetsEditor();
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacetsEditor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected BFacetsEditor() {}

  // Hands out the cached JS_INFO and never builds a new one, whatever context arrives.
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  // Made once while the class initializes; it couples the FacetsEditor.js module ord with the
  // BWebEditorsJsBuild type.
  private static final JsInfo JS_INFO = JsInfo.make
  (
    BOrd.make( "module://webEditors/rc/fe/baja/FacetsEditor.js" ), 
    BWebEditorsJsBuild.TYPE
  );
}
