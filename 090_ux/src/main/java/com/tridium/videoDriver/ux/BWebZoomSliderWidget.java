/*
 * Registers the zoom slider JavaScript widget as the agent for videoDriver:VideoZoomSlider
 * components. Unlike the other video control widgets it does not implement BIFormFactorMax. One
 * stateless instance serves every view.
 */
package com.tridium.videoDriver.ux;

import javax.baja.bajaux.BIJavaScriptWidget;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

@NiagaraType(
    agent = @AgentOn( types = "videoDriver:VideoZoomSlider" )
)
@NiagaraSingleton
public class BWebZoomSliderWidget extends BSingleton implements BIJavaScriptWidget
{
    /**
     * Shared instance, built before JS_INFO during class initialization, so the constructor must
     * not rely on that field.
     */
    public static final BWebZoomSliderWidget INSTANCE = new BWebZoomSliderWidget();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BWebZoomSliderWidget.class);

    /////////////////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////////////////

    protected BWebZoomSliderWidget() {}

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////
    
    @Override
    public JsInfo getJsInfo(Context cx) { return JS_INFO; }

    /**
     * The ZoomControl module in the videoDriver bundle, returned for any context.
     */
    private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://videoDriver/rc/live/ZoomControl.js"), BVideoDriverJsBuild.TYPE);
    
}
