/*
 * Registers videoDriver JavaScript as an agent on alarm:AlarmUxConsole, so the alarm console's web
 * view can pull in the module named by JS_INFO. It is marked both as a JavaScript decorator and as
 * a plain BIJavaScript type. getJsInfo is its only behaviour, and the shared singleton keeps no
 * state between consoles.
 */
package com.tridium.videoDriver.ux;

import com.tridium.webeditors.ux.util.BIJavaScriptDecorator;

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
    agent = @AgentOn(types = "alarm:AlarmUxConsole")
)
@NiagaraSingleton
public class BVideoDriverAlarmAdditionalCommandDecorator extends BSingleton implements BIJavaScriptDecorator, BIJavaScript, BIFormFactorMax 
{
    /**
     * The single shared instance; class initialization creates it before JS_INFO is assigned, so
     * the constructor must stay free of reads of that field.
     */
    public static final BVideoDriverAlarmAdditionalCommandDecorator INSTANCE = new BVideoDriverAlarmAdditionalCommandDecorator();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BVideoDriverAlarmAdditionalCommandDecorator.class);
///////////////////////////////////////////////////////////////////
// Constructor
///////////////////////////////////////////////////////////////////
    protected BVideoDriverAlarmAdditionalCommandDecorator() {}

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////
    @Override
    public JsInfo getJsInfo(Context cx) { return JS_INFO; }
    /**
     * Ties the decorator module to BVideoDriverJsBuild, which already lists the alarm build among
     * its dependencies.
     */
    private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://videoDriver/rc/videoDriverAlarmAdditionalCommandDecorator.js"), BVideoDriverJsBuild.TYPE);
}
