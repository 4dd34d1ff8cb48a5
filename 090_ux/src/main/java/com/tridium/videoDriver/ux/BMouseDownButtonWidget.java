/*
 * Registers a JavaScript widget as the agent for videoDriver:HoldDownPxButton and points it at the
 * hold-down button module in the videoDriver build. It is a stateless singleton, and unlike the
 * panel and camera widgets it does not implement BIFormFactorMax.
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
    agent = @AgentOn( types = "videoDriver:HoldDownPxButton" )
)
@NiagaraSingleton
public class BMouseDownButtonWidget extends BSingleton implements BIJavaScriptWidget
{
    /**
     * Created during class initialization before JS_INFO, which works only because the constructor
     * reads no static field.
     */
    public static final BMouseDownButtonWidget INSTANCE = new BMouseDownButtonWidget();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BMouseDownButtonWidget.class);

    /////////////////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////////////////

    protected BMouseDownButtonWidget() {}

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////
    
    @Override
    public JsInfo getJsInfo(Context cx) { return JS_INFO; }

    /**
     * The same JsInfo is returned by every getJsInfo call, whatever context is passed.
     */
    private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://videoDriver/rc/fe/utils/UxHoldDownButton.js"), BVideoDriverJsBuild.TYPE);
}
