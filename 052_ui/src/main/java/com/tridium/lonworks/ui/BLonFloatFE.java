/*
 * Adapts the stock float editor to LonWorks floats: load unwraps the BLonFloat into a BFloat for
 * the inherited editor, and save wraps the BFloat that editor produces back into a BLonFloat.
 */
package com.tridium.lonworks.ui;

import com.tridium.workbench.fieldeditors.BFloatFE;

import javax.baja.lonworks.londata.BLonFloat;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFloat;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = "lonworks:LonFloat"))
public class BLonFloatFE
    extends BFloatFE
{
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BLonFloatFE.class);

    protected void doLoadValue(BObject value, Context cx)
    {
        super.doLoadValue(BFloat.make(((BLonFloat)value).getFloat()),cx);
    }
    
    protected BObject doSaveValue(BObject value, Context cx) throws Exception
    {
        // Errors from the inherited save are not caught, so no BLonFloat is built from input that
        // the inherited editor rejects.
        return BLonFloat.make(((BFloat)super.doSaveValue(value, cx)).getFloat());
    }
}
