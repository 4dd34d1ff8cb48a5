package com.tridium.nc.point;

import com.tridium.cloud.client.NiagaraMessageType;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum picks the cloud message type used for change-of-value point updates. Ordinals 0 and 1
 * are persisted, so they must not be reordered.
 */
@NiagaraType
@NiagaraEnum( range = { @Range( value = "low", ordinal = 0 ), @Range( value = "high", ordinal = 1) }, defaultValue = "high")
public final class BCovMessagePriority
    extends BFrozenEnum
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Enum ordinal constants
    
    public static final int LOW = 0;
    public static final int HIGH = 1;

    //endregion Enum ordinal constants
    
    //region Enum singletons
    
    public static final BCovMessagePriority low = new BCovMessagePriority(LOW);
    public static final BCovMessagePriority high = new BCovMessagePriority(HIGH);

    //endregion Enum singletons
    
    //region Factory methods
    
    public static BCovMessagePriority make(int ordinal)
    {
        // Passing false to get means an unknown ordinal does not throw; see BEnumRange for what it
        // returns.
        return (BCovMessagePriority)low.getRange().get(ordinal, false);
    }
    
    public static BCovMessagePriority make(String tag)
    {
        return (BCovMessagePriority)low.getRange().get(tag);
    }
    
    //endregion Factory methods

    //region Constructor
    
    private BCovMessagePriority(int ordinal)
    {
        super(ordinal);
    }
    
    //endregion Constructor

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BCovMessagePriority.class);

    //endregion Type

    public static final BCovMessagePriority DEFAULT = high;

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    
    public NiagaraMessageType toMessageType()
    {
        // Any value other than low, including the default high, maps to the high-priority point
        // message type.
        return ( this == low ? NiagaraMessageType.loPriPoint : NiagaraMessageType.hiPriPoint );
    }
}
