/*
 * Defines a fixed Niagara enum of four REX audit choices, none, unlocked, opened and
 * unlockedOrOpened, numbered 0 to 3 in annotation order, with none as the default. Values are used
 * as the shared constants, or are obtained through make by ordinal or by tag.
 */
package com.norderio.accessDriver.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Types of REX activation that may be associated with overriding a normal lock or unlock command.
 */

@NiagaraType
@NiagaraEnum(
        range = {
                @Range("none"),
                @Range("unlocked"),
                @Range("opened"),
                @Range("unlockedOrOpened")
        })


public final class BRexAuditEnum
        extends BFrozenEnum
{

    // The numbers track the order of the tags in the annotation, so unlockedOrOpened is the fourth
    // tag and has ordinal 3.
    public static final int NONE = 0;
    public static final int UNLOCKED = 1;
    public static final int OPENED = 2;
    public static final int UNLOCKED_OR_OPENED = 3;

    public static final BRexAuditEnum none = new BRexAuditEnum(NONE);
    public static final BRexAuditEnum unlocked = new BRexAuditEnum(UNLOCKED);
    public static final BRexAuditEnum opened = new BRexAuditEnum(OPENED);
    public static final BRexAuditEnum unlockedOrOpened = new BRexAuditEnum(UNLOCKED_OR_OPENED);

    public static BRexAuditEnum make(int ordinal)
    {
        return (BRexAuditEnum) none.getRange().get(ordinal, false);
    }

    // Matches the tag text exactly as it is written in the annotation, for example
    // "unlockedOrOpened".
    public static BRexAuditEnum make(String tag)
    {
        return (BRexAuditEnum) none.getRange().get(tag);
    }

    // The constructor is private and the class is final, so these four constants are the only
    // instances.
    private BRexAuditEnum(int ordinal)
    {
        super(ordinal);
    }

    /**
     * The default value of the enum
     */
    public static final BRexAuditEnum DEFAULT = none;

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BRexAuditEnum.class);
}
