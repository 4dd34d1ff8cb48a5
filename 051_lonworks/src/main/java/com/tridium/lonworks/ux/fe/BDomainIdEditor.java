/*
 * Supplies the browser field editor for lonworks:DomainId values through one shared instance whose
 * getJsInfo points at the DomainIdEditor.js module in the BLonworksJsBuild bundle. The agent
 * annotation registers the class against that type, BIFormFactorMini marks it as a mini
 * form-factor widget, and BIOffline marks it as usable offline. The class is not final and its
 * constructor is protected, so subclasses and same-package code can create instances, while other
 * callers use INSTANCE.
 */
package com.tridium.lonworks.ux.fe;

import com.tridium.lonworks.ux.BLonworksJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BDomainIdEditor is a singleton field editor agent for lonworks:DomainId values,
 * backed by the DomainIdEditor.js module. It is also available offline.
 */

@NiagaraType( agent = @AgentOn( types = { "lonworks:DomainId" } ) )
@NiagaraSingleton
public class BDomainIdEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{

///////////////////////////////////////////////////////////////////////////
// Instance
///////////////////////////////////////////////////////////////////////////

  public static final BDomainIdEditor INSTANCE = new BDomainIdEditor();

///////////////////////////////////////////////////////////////////////////
//Type
///////////////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }

  // Initialized after INSTANCE, so it is still null while the constructor runs; getType must not
  // be called from construction, only once class initialization has finished.
  public static final Type TYPE = Sys.loadType(BDomainIdEditor.class);
 
///////////////////////////////////////////////////////////////////////////
// Object          
///////////////////////////////////////////////////////////////////////////

  protected BDomainIdEditor() {}


///////////////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  // Built once and shared, because getJsInfo ignores its Context and returns this same module ord
  // and build type for every caller.
  private static final JsInfo JS_INFO = 
    JsInfo.make(BOrd.make("module://lonworks/rc/fe/DomainIdEditor.js"), BLonworksJsBuild.TYPE);


}
