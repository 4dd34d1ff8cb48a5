/*
 * Serves as the browser-side view agent for videoDriver:VideoPtzCtrlPanel components. The
 * framework finds it through the AgentOn registration, calls getJsInfo to learn which JavaScript
 * module to load, and asks isChildWidgetValidationRequired before validating children, while one
 * stateless shared instance answers every request.
 */
package com.tridium.videoDriver.ux;

import javax.baja.bajaux.BIJavaScriptWidget;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.JsInfo;

@NiagaraType(
    agent = @AgentOn( types = "videoDriver:VideoPtzCtrlPanel" )
)
@NiagaraSingleton
public class BControlPanelWidget extends BSingleton implements BIJavaScriptWidget, BIFormFactorMax
{
    /**
     * Shared instance; static fields initialize in textual order, so this object is built before
     * JS_INFO is set, and the constructor must not read that field.
     */
    public static final BControlPanelWidget INSTANCE = new BControlPanelWidget();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BControlPanelWidget.class);

    /////////////////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////////////////

    protected BControlPanelWidget() {}

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////
    
    @Override
    public JsInfo getJsInfo(Context cx) { return JS_INFO; }

    /**
     * Ties the panel module to BVideoDriverJsBuild, the bundle it is served from.
     */
    private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://videoDriver/rc/widget/ControlPanelWidget.js"), BVideoDriverJsBuild.TYPE);
    
    /**
     * Child widgets never need validation.
     */
    @Override
    public boolean isChildWidgetValidationRequired(BComponent widget, BComponent childWidget, Context cx)
    {
        // All three arguments are ignored, so the answer is false even for null widgets or a null
        // context.
        return false;
    }
}
