package com.norderio.entsecHx.nrio.device.commands;

import com.tridium.nrio.BNrio16Module;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;

public class ClearTotalsCommand extends SmartCommand
{

    /**
     * Construct a new handler for the specified HxView.
     */
    public ClearTotalsCommand(BHxView view)
    {
        super(view);
    }

    /**
     * The label for this command
     * @return The command label.
     */
    @Override
    public String getName(HxOp hxOp) {
        return "nrioDevice.clearTotals";
    }

    @Override
    public BCommandEnablePolicy getEnablePolicy() {
        return BCommandEnablePolicy.always;
    }

    /**
     * Clears the totals of the selected NRIO module.
     * @param op the command context
     * @throws Exception if an exception is thrown during processing
     */
    @Override
    public void handle(HxOp op) throws Exception
    {
        // Base handling runs before the module is touched.
        super.handle(op);
        // The op target must be a BNrio16Module. Any other target fails this cast, and nothing is
        // cleared.
        BNrio16Module nrioModule = (BNrio16Module)op.get();
        nrioModule.clearTotals();
    }

}
