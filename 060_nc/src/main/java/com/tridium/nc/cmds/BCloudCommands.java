package com.tridium.nc.cmds;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * CloudCommands is the container for cloud connectivity commands;
 * it may only live under a CloudCommandsDeviceExt.
 */

@NiagaraType
public class BCloudCommands
    extends BComponent
{

    public BCloudCommands()
    {
    }

    //region Type
    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BCloudCommands.class);
    //endregion Type


    @Override
    public final boolean isParentLegal(BComponent parent)
    {
        // Placement under any other parent is rejected.
        return parent instanceof BCloudCommandsDeviceExt;
    }

}
