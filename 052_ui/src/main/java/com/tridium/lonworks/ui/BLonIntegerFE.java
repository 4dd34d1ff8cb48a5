/*
 * Adapts the stock integer editor to LonWorks integers: load unwraps the BLonInteger into a
 * BInteger for the inherited editor, and save wraps that editor's BInteger result back into a
 * BLonInteger.
 */
package com.tridium.lonworks.ui;

import com.tridium.workbench.fieldeditors.BIntegerFE;

import javax.baja.lonworks.londata.BLonInteger;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = "lonworks:LonInteger"))
public class BLonIntegerFE
    extends BIntegerFE
{
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BLonIntegerFE.class);

    @Override
    protected void doLoadValue(BObject value, Context cx)
    {
        super.doLoadValue(BInteger.make(((BLonInteger)value).getInt()),cx);
    }

    @Override
    protected BObject doSaveValue(BObject value, Context cx) throws Exception
    {
        // Exceptions from the inherited save are not caught, so rejected input yields no
        // BLonInteger.
        return BLonInteger.make(((BInteger)super.doSaveValue(value, cx)).getInt());
    }
}
