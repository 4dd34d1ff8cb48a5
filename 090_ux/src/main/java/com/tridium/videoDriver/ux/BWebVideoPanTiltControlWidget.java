/*
 * Acts as the pan-tilt joystick widget agent for videoDriver:VideoPanTiltJoystick components,
 * served as a full-size form factor. One stateless shared instance answers each getJsInfo call
 * with the PanTiltControl module from the videoDriver build.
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
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.JsInfo;

@NiagaraType(
    agent = @AgentOn( types = "videoDriver:VideoPanTiltJoystick" )
)
@NiagaraSingleton
public class BWebVideoPanTiltControlWidget extends BSingleton implements BIJavaScriptWidget, BIFormFactorMax
{
    /**
     * Static fields initialize in textual order, so this instance exists before JS_INFO; the empty
     * constructor keeps that order harmless.
     */
    public static final BWebVideoPanTiltControlWidget INSTANCE = new BWebVideoPanTiltControlWidget();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BWebVideoPanTiltControlWidget.class);

    /////////////////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////////////////

    protected BWebVideoPanTiltControlWidget() {}

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////

    @Override
    public JsInfo getJsInfo(Context cx) { return JS_INFO; }

    /**
     * The pan-tilt module inside the videoDriver bundle, returned unchanged whatever context is
     * passed.
     */
    private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://videoDriver/rc/live/PanTiltControl.js"), BVideoDriverJsBuild.TYPE);
    
}
