/*
 * Defines the "history" JavaScript build as one shared instance describing the minified bundle
 * history.built.min.js. The JsInfo of every UX class in these files names BHistoryJsBuild.TYPE as
 * the build that holds its script.
 */
package com.tridium.history.ux;

import com.tridium.bql.ux.fe.BBqlJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

@NiagaraType
@NiagaraSingleton
public final class BHistoryJsBuild
  extends BJsBuild
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BHistoryJsBuild()
  {
    // The Type array lists what this bundle depends on: the web editors build, the BQL build and
    // the history stylesheet resource.
    super(
      "history",
      BOrd.make("module://history/rc/history.built.min.js"),
      new Type[] {
        BWebEditorsJsBuild.TYPE,
        BBqlJsBuild.TYPE,
        BHistoryCssResource.TYPE
      });
  }

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryJsBuild.class);
  public static final BHistoryJsBuild INSTANCE = new BHistoryJsBuild();
}
