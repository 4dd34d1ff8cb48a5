/*
 * Defines a fixed Niagara enum of five reader configurations, from readerOnly at ordinal 0 to
 * intrusionKeypad at ordinal 4, in the same order as the tags in the annotation. The int constants
 * can serve as case labels against an ordinal. The make methods turn a stored ordinal or tag back
 * into one of the shared instances, with readerOnly as the default.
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
                @Range("readerOnly"),
                @Range("readerPlusKeypad"),
                @Range("readerOrKeypad"),
                @Range("readerOrIntrusionKeypad"),
                @Range("intrusionKeypad") })

public final class BReaderTypeEnum
        extends BFrozenEnum
{
    // Each number must equal the position of its tag in the range above, so inserting a tag means
    // renumbering every later constant; readerOrIntrusionKeypad is the fourth tag and so is 3.
    public static final int READER_ONLY = 0;
    public static final int READER_PLUS_KEYPAD = 1;
    public static final int READER_OR_KEYPAD = 2;
    public static final int READER_OR_INTRUSION_KEYPAD = 3;
    public static final int INTRUSION_KEYPAD = 4;

    public static final BReaderTypeEnum readerOnly = new BReaderTypeEnum(READER_ONLY);
    public static final BReaderTypeEnum readerPlusKeypad = new BReaderTypeEnum(READER_PLUS_KEYPAD);
    public static final BReaderTypeEnum readerOrKeypad = new BReaderTypeEnum(READER_OR_KEYPAD);
    public static final BReaderTypeEnum readerOrIntrusionKeypad = new BReaderTypeEnum(READER_OR_INTRUSION_KEYPAD);
    public static final BReaderTypeEnum intrusionKeypad = new BReaderTypeEnum(INTRUSION_KEYPAD);

    public static BReaderTypeEnum make(int ordinal)
    {
        return (BReaderTypeEnum) readerOnly.getRange().get(ordinal, false);
    }

    public static BReaderTypeEnum make(String tag)
    {
        return (BReaderTypeEnum) readerOnly.getRange().get(tag);
    }

    private BReaderTypeEnum(int ordinal)
    {
        super(ordinal);
    }

    /**
     * The default value of the enum
     */
    public static final BReaderTypeEnum DEFAULT = readerOnly;

    @Override
    public Type getType() { return TYPE; }

    // Declared after the constants, so static initialization creates the five instances before the
    // type is loaded.
    public static final Type TYPE = Sys.loadType(BReaderTypeEnum.class);
}
