/*
 * Offers the live-video web view for videoDriver:LiveVideo, videoDriver:IVideoCamera and
 * nvideo:VideoCamera targets, and only where the user holds read permission. The BIFormFactorMax,
 * BIOffline and BIWebOnly markers describe where the framework may offer it. getJsInfo names the
 * LiveVideo module inside the videoDriver build.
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
import javax.baja.web.BIOffline;
import javax.baja.web.BIWebOnly;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

@NiagaraType(
    agent = @AgentOn(
        types = { "videoDriver:LiveVideo", "videoDriver:IVideoCamera", "nvideo:VideoCamera" }, 
        requiredPermissions = "r"
    )
)
@NiagaraSingleton
public class BWebLiveVideo extends BSingleton implements BIJavaScript, BIFormFactorMax, BIOffline, BIWebOnly
{
    // Shared instance; static fields run in textual order, so it exists before JS_INFO and its
    // constructor must not touch that field.
    public static final BWebLiveVideo INSTANCE = new BWebLiveVideo();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BWebLiveVideo.class);

    /////////////////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////////////////

    protected BWebLiveVideo() {}

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////
    
    @Override
    public JsInfo getJsInfo(Context cx) { return JS_INFO; }

    // The same JsInfo is returned for every context and for every one of the three target types.
    private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://videoDriver/rc/live/LiveVideo.js"), BVideoDriverJsBuild.TYPE);
    
}
