/*
 * Registers the live video player JavaScript widget as the agent for videoDriver:VideoPlayer
 * components. The framework reads getJsInfo to load the module from the videoDriver build, and the
 * stateless singleton serves every view.
 */
package com.tridium.videoDriver.ux;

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

@NiagaraType(
    agent = @AgentOn( types = "videoDriver:VideoPlayer" )
)
@NiagaraSingleton
public class BWebLiveVideoPlayerWidget extends BSingleton implements BIJavaScript, BIFormFactorMax
{
    /**
     * Built before JS_INFO during class initialization, which is fine because the constructor does
     * nothing.
     */
    public static final BWebLiveVideoPlayerWidget INSTANCE = new BWebLiveVideoPlayerWidget();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BWebLiveVideoPlayerWidget.class);

    /////////////////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////////////////

    protected BWebLiveVideoPlayerWidget() {}

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////

    @Override
    public JsInfo getJsInfo(Context cx) { return JS_INFO; }

    /**
     * The player module served from the videoDriver bundle, identical for every context.
     */
    private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://videoDriver/rc/widget/LiveVideoPlayerWidget.js"), BVideoDriverJsBuild.TYPE);
}
