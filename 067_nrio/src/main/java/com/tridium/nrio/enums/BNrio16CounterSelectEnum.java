/*
 * Frozen Baja enum with two members, count (0) and rate (1), that selects between counting and
 * rate reporting. The int constants, the instances and the annotation range must all agree on
 * ordinals.
 */
package com.tridium.nrio.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range =
        {
                @Range("count"),
                @Range("rate"),
        }
)
public final class BNrio16CounterSelectEnum
        extends BFrozenEnum
{
    public static final int COUNT = 0;
    public static final int RATE = 1;

    public static final BNrio16CounterSelectEnum count = new BNrio16CounterSelectEnum(COUNT);
    public static final BNrio16CounterSelectEnum rate = new BNrio16CounterSelectEnum(RATE);

    public static BNrio16CounterSelectEnum make(int ordinal)
    {
        // All members share one range, so the lookup goes through count's range. For example,
        // make(1) returns rate.
        return (BNrio16CounterSelectEnum) count.getRange().get(ordinal, false);
    }

    public static BNrio16CounterSelectEnum make(String tag)
    {
        // The tag must match a range name exactly, such as "rate".
        return (BNrio16CounterSelectEnum) count.getRange().get(tag);
    }

    private BNrio16CounterSelectEnum(int ordinal)
    {
        super(ordinal);
    }

    // The default is ordinal 0, count.
    public static final BNrio16CounterSelectEnum DEFAULT = count;

    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BNrio16CounterSelectEnum.class);
}
