/*
 * Supplies the camera widget's JavaScript for videoDriver:VideoCameraWidget components, served as
 * a full-size form factor. One shared, stateless instance answers every getJsInfo call with the
 * CameraWidget module from the videoDriver build.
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
    agent = @AgentOn( types = "videoDriver:VideoCameraWidget" )
)
@NiagaraSingleton
public class BWebVideoCameraWidget extends BSingleton implements BIJavaScript, BIFormFactorMax
{
    /**
     * Shared instance; it is constructed before JS_INFO is assigned, so nothing in the constructor
     * may depend on that field.
     */
    public static final BWebVideoCameraWidget INSTANCE = new BWebVideoCameraWidget();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BWebVideoCameraWidget.class);

    /////////////////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////////////////

    protected BWebVideoCameraWidget() {}

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////

    @Override
    public JsInfo getJsInfo(Context cx) { return JS_INFO; }

    /**
     * The camera widget module in the videoDriver bundle, returned for any context.
     */
    private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://videoDriver/rc/widget/CameraWidget.js"), BVideoDriverJsBuild.TYPE);

}
