package com.tridium.lonworks.baja;

import com.tridium.lonworks.ux.BLonworksJsBuild;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;

/**
 * Ext to support modules running using an Offline Host instead of a live station Provides no
 * functionality and simply loads javascript prototype extensions intended for the rc module.
 * 
 */
@NiagaraType(agent = @AgentOn(types = { "lonworks:LonBigInteger" }))
@NiagaraSingleton
public final class BLonBigIntegerTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{
  public Type getType() { return TYPE; }

  /** Singleton. */
  public static final BLonBigIntegerTypeExt INSTANCE = new BLonBigIntegerTypeExt();
  
  public static final Type TYPE = Sys.loadType(BLonBigIntegerTypeExt.class);
  
  // Private so that INSTANCE stays the only instance of this ext.
  private BLonBigIntegerTypeExt() {}
    
  
  // Returns the same JsInfo for every context; cx is never consulted.
  public JsInfo getTypeExtJs (Context cx) { return jsInfo; }

  // The ord must match where LonBigInteger.js sits in the lonworks module, and the script is tied
  // to the BLonworksJsBuild type.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://lonworks/rc/baja/LonBigInteger.js"), BLonworksJsBuild.TYPE);
}
