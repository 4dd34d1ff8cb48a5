/*
 * Frozen enum of a command's lifecycle: Enqueued (the default, ordinal 1), Executing (2) and Done
 * (3). The executor sets Executing right after submitting a handler and Done after waiting for it.
 * BCloudCommandQueue.getNextToExecute picks only handlers still marked Enqueued. Both make methods
 * look values up through the shared range of the Enqueued constant.
 */
package com.tridium.nc.cmds;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * CloudCommandStatus represents the status of a cloud connectivity command.
 */
@NiagaraType
@NiagaraEnum
(
    range = 
    {
        @Range(value = "Enqueued", ordinal = BCloudCommandStatus.ENQUEUED),
        @Range(value = "Executing", ordinal = BCloudCommandStatus.EXECUTING),
        @Range(value = "Done", ordinal = BCloudCommandStatus.DONE)
    },
    defaultValue = "Enqueued"
)
public final class BCloudCommandStatus extends BFrozenEnum
{
    
    // Ordinals start at 1, so 0 is not a member of the range.
    public static final int ENQUEUED = 1;
    public static final int EXECUTING = 2;
    public static final int DONE = 3;

    public static final BCloudCommandStatus Enqueued = new BCloudCommandStatus(ENQUEUED);
    public static final BCloudCommandStatus Executing = new BCloudCommandStatus(EXECUTING);
    public static final BCloudCommandStatus Done = new BCloudCommandStatus(DONE);

    public static BCloudCommandStatus make(int ordinal)
    {
        // Looks up the constant for an ordinal in the enum's range; for example, 2 gives
        // Executing.
        return (BCloudCommandStatus) Enqueued.getRange().get(ordinal, false);
    }
    
    public static BCloudCommandStatus make(String tag)
    {
        return (BCloudCommandStatus) Enqueued.getRange().get(tag);
    }

    private BCloudCommandStatus(int ordinal)
    {
        super(ordinal);
    }
    
    public static final BCloudCommandStatus DEFAULT = Enqueued;
    

    //region Type
    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BCloudCommandStatus.class);
    //endregion Type


}
