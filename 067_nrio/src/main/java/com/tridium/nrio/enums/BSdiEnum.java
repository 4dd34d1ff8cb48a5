/*
 * Frozen Baja enum with the four states that BSdiValueConfig.getEnumValue returns for an SDI
 * input. The ordinals (closed 0, shorted 1, open 2, cut 3) follow the annotation order, not the
 * threshold order used in that classification, where cut is highest and shorted lowest.
 */
package com.tridium.nrio.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Type for SDI points.
 */
@NiagaraType
@NiagaraEnum(
        range =
        {
                @Range("closed"),
                @Range("shorted"),
                @Range("open"),
                @Range("cut"),
        }
)
public final class BSdiEnum
        extends BFrozenEnum
{
    public static final int CLOSED = 0;
    public static final int SHORTED = 1;
    public static final int OPEN = 2;
    public static final int CUT = 3;

    public static final BSdiEnum closed = new BSdiEnum(CLOSED);
    public static final BSdiEnum shorted = new BSdiEnum(SHORTED);
    public static final BSdiEnum open = new BSdiEnum(OPEN);
    public static final BSdiEnum cut = new BSdiEnum(CUT);

    public static BSdiEnum make(int ordinal)
    {
        // The lookup goes through closed's shared range. For example, make(3) returns cut and
        // make(1) returns shorted.
        return (BSdiEnum) closed.getRange().get(ordinal, false);
    }

    public static BSdiEnum make(String tag)
    {
        return (BSdiEnum) closed.getRange().get(tag);
    }

    private BSdiEnum(int ordinal)
    {
        super(ordinal);
    }

    // The default is closed, which is also the only state for which isActive returns true.
    public static final BSdiEnum DEFAULT = closed;

    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BSdiEnum.class);

    // Only the closed state counts as active
    public boolean isActive()
    {
        // The comparison is against the ordinal, so shorted, open and cut all return false.
        return getOrdinal() == CLOSED;
    }
}
