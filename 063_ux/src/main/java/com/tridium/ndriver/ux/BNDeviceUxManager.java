/*
 * Registers a singleton agent on the NNetwork, NDeviceFolder and NDeviceUxManager types. It offers
 * a browser view by pointing at the NDeviceManager.js module resource. Through its JsInfo, that
 * script is tied to the shared ndriver JavaScript build.
 */
package com.tridium.ndriver.ux;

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
 * Agent for the NDeviceManager view.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "ndriver:NNetwork", "ndriver:NDeviceFolder", "ndriver:NDeviceUxManager" }))
@NiagaraSingleton
public class BNDeviceUxManager extends BSingleton implements BIJavaScript, BIFormFactorMax
{
    public static final BNDeviceUxManager INSTANCE = new BNDeviceUxManager();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BNDeviceUxManager.class);

    // Protected, so code outside the class uses INSTANCE instead of creating new agents.
    protected BNDeviceUxManager() {}

    public JsInfo getJsInfo(Context cx) { return JS_INFO; }
    // Built once and returned for every context, since the script location never varies.
    private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://ndriver/rc/NDeviceManager.js"), BNDriverJsBuild.TYPE);
}
