/*
 * Edits a LonWorks enum with the inherited frozen-enum drop-down: loading unwraps the inner BEnum
 * and caches it along with its range's ordinals, and saving turns the selected drop-down position
 * back into a range entry wrapped as a BLonEnum. Saving depends on an earlier load.
 */
package com.tridium.lonworks.ui;

import com.tridium.workbench.fieldeditors.BFrozenEnumFE;

import javax.baja.lonworks.londata.BLonEnum;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;

@NiagaraType(agent = @AgentOn(types = "lonworks:LonEnum"))
public class BLonEnumFE
    extends BFrozenEnumFE
{
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BLonEnumFE.class);

    protected void doLoadValue(BObject value, Context cx)
    {
        this.lastDiscrete = ((BLonEnum)value).getEnum();
        // Save reads the selected index as a position in this array: with ordinals {0,3,7} and
        // index 1 selected, it saves the range entry for ordinal 3.
        this.ordinals = lastDiscrete.getRange().getOrdinals();
        super.doLoadValue(lastDiscrete, cx);
    }
    
    protected BObject doSaveValue(BObject value, Context cx)
    {
        BListDropDown combo = (BListDropDown)getContent();
        int sel = combo.getSelectedIndex();
        return BLonEnum.make(
              lastDiscrete.getRange().get(
                    ordinals[sel]));
    }

    private BEnum lastDiscrete;
    private int[] ordinals;
}
