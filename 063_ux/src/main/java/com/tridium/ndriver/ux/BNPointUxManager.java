/*
 * Registers a singleton agent on the NPointFolder, NPointDeviceExt and NPointManager types. It
 * serves the NPointManager.js view from the ndriver module. It mirrors the device manager agent
 * and shares the same ndriver JavaScript build.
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
 * Agent for the NPointManager view on NPointFolder, NPointDeviceExt and NPointManager.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "ndriver:NPointFolder", "ndriver:NPointDeviceExt", "ndriver:NPointManager" }))
@NiagaraSingleton
public class BNPointUxManager extends BSingleton implements BIJavaScript, BIFormFactorMax
{
    public static final BNPointUxManager INSTANCE = new BNPointUxManager();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BNPointUxManager.class);

    // Protected, so other code reaches the agent through INSTANCE.
    protected BNPointUxManager() {}

    public JsInfo getJsInfo(Context cx) { return JS_INFO; }
    // One JsInfo serves every context, because neither the script ord nor its owning build depends
    // on the caller.
    private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://ndriver/rc/NPointManager.js"), BNDriverJsBuild.TYPE);
}
