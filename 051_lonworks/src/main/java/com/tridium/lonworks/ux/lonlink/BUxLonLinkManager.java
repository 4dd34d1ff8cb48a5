/*
 * Attaches a browser-based manager view to lonworks:LonNetwork and lonworks:LonLinkManager
 * objects, with the view implemented in UxLonLinkManager.js from the BLonworksJsBuild bundle. It
 * is a max form-factor singleton, a full-size view rather than a mini field editor, and getJsInfo
 * is its only behaviour beyond returning its Type.
 */
package com.tridium.lonworks.ux.lonlink;

import com.tridium.lonworks.ux.BLonworksJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * One agent covers both listed types, and it requires read ("r") permission on the target.
 */
@NiagaraType( agent = @AgentOn(
  requiredPermissions = { "r" },
  types = { "lonworks:LonNetwork","lonworks:LonLinkManager" }
) )
@NiagaraSingleton
public final class BUxLonLinkManager extends BSingleton implements BIJavaScript, BIFormFactorMax
{

///////////////////////////////////////////////////////////////////////////
// Construction
///////////////////////////////////////////////////////////////////////////

  public static final BUxLonLinkManager INSTANCE = new BUxLonLinkManager();

  // Private, so INSTANCE remains the only object that the agent registration can resolve to.
  private BUxLonLinkManager() {}

///////////////////////////////////////////////////////////////////////////
//BObject
///////////////////////////////////////////////////////////////////////////

  public Type      getType() { return TYPE; }
  // Initialized after INSTANCE, so the constructor must not read it.
  public final static Type TYPE = Sys.loadType(BUxLonLinkManager.class);

///////////////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo( Context cx ) { return JS_INFO; }

  // The script path points under wb/lonlink rather than fe, and getJsInfo returns this same
  // constant for any Context.
  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://lonworks/rc/wb/lonlink/UxLonLinkManager.js"), BLonworksJsBuild.TYPE );

}
