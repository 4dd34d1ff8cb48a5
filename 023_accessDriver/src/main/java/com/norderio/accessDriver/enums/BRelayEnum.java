/*
 * Defines a fixed Niagara enum of four relay behaviours, follow, inverse, toggleOnActive and
 * toggleOnInactive, numbered 0 to 3 in annotation order. The make methods map a stored ordinal or
 * tag back to one of these shared instances, and follow is the default.
 */
package com.norderio.accessDriver.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range = {
                @Range("follow"),
                @Range("inverse"),
                @Range("toggleOnActive"),
                @Range("toggleOnInactive")
        })

public final class BRelayEnum
        extends BFrozenEnum
{

    public static final int FOLLOW = 0;
    public static final int INVERSE = 1;
    public static final int TOGGLE_ON_ACTIVE = 2;
    public static final int TOGGLE_ON_INACTIVE = 3;

    public static final BRelayEnum follow = new BRelayEnum(FOLLOW);
    public static final BRelayEnum inverse = new BRelayEnum(INVERSE);
    public static final BRelayEnum toggleOnActive = new BRelayEnum(TOGGLE_ON_ACTIVE);
    public static final BRelayEnum toggleOnInactive = new BRelayEnum(TOGGLE_ON_INACTIVE);

    // Goes through follow only to reach the range common to all values, so any constant would give
    // the same lookup; make(2) yields toggleOnActive.
    public static BRelayEnum make(int ordinal)
    {
        return (BRelayEnum) follow.getRange().get(ordinal, false);
    }

    public static BRelayEnum make(String tag)
    {
        return (BRelayEnum) follow.getRange().get(tag);
    }

    // The constructor is private and the class is final, so only the four constants above ever
    // exist.
    private BRelayEnum(int ordinal)
    {
        super(ordinal);
    }

    /**
     * The default value of the enum
     */
    public static final BRelayEnum DEFAULT = follow;

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BRelayEnum.class);
}
