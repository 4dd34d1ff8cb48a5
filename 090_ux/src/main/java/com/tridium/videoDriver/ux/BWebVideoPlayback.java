/*
 * Provides the web playback view for cameras and the playback and playback-chooser types named
 * below. Unlike BWebLiveVideo, the registration sets no required permission, and the two agents
 * share the videoDriver:IVideoCamera and nvideo:VideoCamera targets. The markers describe where
 * the view may be offered, and getJsInfo names the playback module in the videoDriver build.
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
        types = { "nvideo:VideoCamera", "videoDriver:IVideoCamera", "videoDriver:VideoPlayback", "videoDriver:VideoPlaybackChooser", "videoDriver:VideoPlaybackChooserView" }
    ) 
)
@NiagaraSingleton
public class BWebVideoPlayback extends BSingleton implements BIJavaScript, BIFormFactorMax, BIOffline, BIWebOnly
{
    // Shared instance, created before the jsInfo field because static fields initialize in textual
    // order; the constructor must not read jsInfo.
    public static final BWebVideoPlayback INSTANCE = new BWebVideoPlayback();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BWebVideoPlayback.class);

    /////////////////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////////////////

    protected BWebVideoPlayback() {}

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////
    
    @Override
    public JsInfo getJsInfo(Context cx) { return jsInfo; }
    
    // The same JsInfo is returned for all five target types and every context.
    private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://videoDriver/rc/fe/playback/WebVideoPlayback.js"), BVideoDriverJsBuild.TYPE);
    
}
