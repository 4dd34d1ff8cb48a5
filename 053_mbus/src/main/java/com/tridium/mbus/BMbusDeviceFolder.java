/*
 * Device folder for MBus networks that returns its owning network typed as an MBus network.
 */
package com.tridium.mbus;

import javax.baja.driver.BDeviceFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BMbusDeviceFolder
    extends BDeviceFolder
{
    @Override
    public Type getType()
    {
        return TYPE;
    }

    @SuppressWarnings( "RedundantCast" )
    public static final Type TYPE = Sys.loadType(BMbusDeviceFolder.class);

    public BAbstractMbusNetwork getMbusNetwork()
    {
        // Casts whatever getNetwork returns, so this throws ClassCastException under a non-MBus
        // network.
        return (BAbstractMbusNetwork)getNetwork();
    }
}
