/*
 * Serial-line MBus network that differs from its base only by reporting "serial" as its connection
 * type name for licensing.
 */
package com.tridium.mbus;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BMbusNetwork
    extends BAbstractMbusNetwork
{
    @Override
    public Type getType()
    {
        return TYPE;
    }

    @SuppressWarnings( "RedundantCast" )
    public static final Type TYPE = Sys.loadType(BMbusNetwork.class);

    @Override
    protected String getLicenseConnectTypeName()
    {
        return "serial";
    }

}
