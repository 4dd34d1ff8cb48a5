/*
 * Registers the JavaScript field editor that is an agent on baja:Ord. It also exposes a box RPC
 * that maps each ord scheme's id to the JavaScript ord chooser that is an agent on that scheme.
 * The RPC gets the chooser types from the type registry, so the map is rebuilt on every call.
 */
package com.tridium.webeditors.ux.fe.baja;

import com.tridium.json.JSONObject;
import com.tridium.webeditors.ux.util.BIJavaScriptOrdChooser;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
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
 * JavaScript field editor for ords.
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "baja:Ord"
    }
  )
)
@NiagaraSingleton
public class BOrdEditor
  extends BSingleton 
  implements BIJavaScript, BIFormFactorMini, BIFormFactorCompact, BIOffline {

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BOrdEditor INSTANCE = new BOrdEditor();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdEditor.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  protected BOrdEditor() {}

  // The context is not consulted; every call returns the static JS_INFO.
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  private static final JsInfo JS_INFO = JsInfo.make(
      
    BOrd.make("module://webEditors/rc/fe/baja/OrdEditor.js"),
    BWebEditorsJsBuild.TYPE);

  /**
   * RPC that maps each ord scheme id to the display name ("dn") and
   * type spec ("t") of the JavaScript ord chooser registered on it.
   */
  @NiagaraRpc(permissions = "unrestricted",
    transports = {
      @Transport(type = TransportType.box)
    }
  )
  public static JSONObject getJavaScriptOrdChoosersMap(Context cx) {
    JSONObject map = new JSONObject();
    
    // Only concrete types implementing BIJavaScriptOrdChooser are scanned. With none registered,
    // the method returns an empty object, never null.
    TypeInfo[] ords = Sys.getRegistry().getConcreteTypes(BIJavaScriptOrdChooser.TYPE.getTypeInfo());
    for(TypeInfo ord : ords) {
      for(TypeInfo agentOn : ord.getAgentInfo().getAgentOn()) {
        // A chooser may be an agent on several types, and only those that are ord schemes produce
        // entries. BOrdChooser, for example, gives one entry for each of its two target types that
        // passes this check, each with the same dn and t.
        if(agentOn.is(BOrdScheme.TYPE)) {      
          JSONObject o = new JSONObject();
         
          o.put("dn", ord.getDisplayName(cx));
          o.put("t", ord.getTypeSpec().toString());
         
          // The cast relies on the is check above. If two choosers target the same scheme, the
          // later put for that id replaces the earlier entry.
          String id = ((BOrdScheme) agentOn.getInstance()).getId();
          map.put(id, o);
        }
      }
    }
    
    return map;
  }
}
