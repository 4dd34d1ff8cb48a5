/*
 * Defines a fixed Niagara enum of three reader-pair choices, none, reader1Entry and reader2Entry,
 * whose ordinals 0 to 2 follow the order of the tags in the annotation. Callers use the shared
 * constants directly, or get one back from make by ordinal or by tag, with none as the default.
 */
package com.norderio.accessDriver.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Identifies which reader pairs capture the entries and exits
 *
 */

@NiagaraType
@NiagaraEnum(
        range = {
                @Range("none"),
                @Range("reader1Entry"),
                @Range("reader2Entry")
        })

public final class BReaderPairEnum
        extends BFrozenEnum
{

    public static final int NONE = 0;
    public static final int READER_1ENTRY = 1;
    public static final int READER_2ENTRY = 2;


    public static final BReaderPairEnum none = new BReaderPairEnum(NONE);
    public static final BReaderPairEnum reader1Entry = new BReaderPairEnum(READER_1ENTRY);
    public static final BReaderPairEnum reader2Entry = new BReaderPairEnum(READER_2ENTRY);

    // Looks the value up through the range shared by all values, and none serves only as a way to
    // reach that range; make(READER_2ENTRY) returns reader2Entry.
    public static BReaderPairEnum make(int ordinal)
    {
        return (BReaderPairEnum) none.getRange().get(ordinal, false);
    }

    public static BReaderPairEnum make(String tag)
    {
        return (BReaderPairEnum) none.getRange().get(tag);
    }

    // The constructor is private and the class is final, so the three constants above are the only
    // instances and can be compared by identity.
    private BReaderPairEnum(int ordinal)
    {
        super(ordinal);
    }

    /**
     * The default value of the enum
     */
    public static final BReaderPairEnum DEFAULT = none;

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BReaderPairEnum.class);
}
