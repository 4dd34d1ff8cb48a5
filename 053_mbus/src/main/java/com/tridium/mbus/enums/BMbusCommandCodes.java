/*
 * Enumerates thirty-one data type codes that tell an Mbus slave what kind of value is involved, as
 * a frozen enum whose ordinals are the codes themselves. The int constants fix each code, each
 * @Range entry binds its tag to one of those constants explicitly, and each singleton instance is
 * built from the same constant. The members fall into three runs: mbus_-prefixed integer, real and
 * BCD types; unprefixed integer, real and BCD types; and string, compound and time types. The make
 * factories resolve a code or a tag against the range reached from none, which is also the
 * default.
 */
package com.tridium.mbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Control information for a slave to know what type of data is being requested.
 *
 */

@NiagaraType
@NiagaraEnum(
        range = {
                @Range( value="none", ordinal=BMbusCommandCodes.NONE ),
                @Range( value="mbus_integer8bit", ordinal=BMbusCommandCodes.MBUS_INTEGER_8BIT ),
                @Range( value="mbus_integer16bit", ordinal=BMbusCommandCodes.MBUS_INTEGER_16BIT ),
                @Range( value="mbus_integer24bit", ordinal=BMbusCommandCodes.MBUS_INTEGER_24BIT ),
                @Range( value="mbus_integer32bit", ordinal=BMbusCommandCodes.MBUS_INTEGER_32BIT ),
                @Range( value="mbus_real32bit", ordinal=BMbusCommandCodes.MBUS_REAL_32BIT ),
                @Range( value="mbus_integer48bit", ordinal=BMbusCommandCodes.MBUS_INTEGER_48BIT ),
                @Range( value="mbus_integer64bit", ordinal=BMbusCommandCodes.MBUS_INTEGER_64BIT ),
                @Range( value="mbus_bcd_2digit", ordinal=BMbusCommandCodes.MBUS_BCD_2DIGIT ),
                @Range( value="mbus_bcd_4digit", ordinal=BMbusCommandCodes.MBUS_BCD_4DIGIT ),
                @Range( value="mbus_bcd_6digit", ordinal=BMbusCommandCodes.MBUS_BCD_6DIGIT ),
                @Range( value="mbus_bcd_8digit", ordinal=BMbusCommandCodes.MBUS_BCD_8DIGIT ),
                @Range( value="mbus_bcd_12digit", ordinal=BMbusCommandCodes.MBUS_BCD_12DIGIT ),
                @Range( value="integer8bit", ordinal=BMbusCommandCodes.INTEGER_8BIT ),
                @Range( value="integer16bit", ordinal=BMbusCommandCodes.INTEGER_16BIT ),
                @Range( value="integer24bit", ordinal=BMbusCommandCodes.INTEGER_24BIT ),
                @Range( value="integer32bit", ordinal=BMbusCommandCodes.INTEGER_32BIT ),
                @Range( value="real32bit", ordinal=BMbusCommandCodes.REAL_32BIT ),
                @Range( value="real64bit", ordinal=BMbusCommandCodes.REAL_64BIT ),
                @Range( value="integer48bit", ordinal=BMbusCommandCodes.INTEGER_48BIT ),
                @Range( value="integer64bit", ordinal=BMbusCommandCodes.INTEGER_64BIT ),
                @Range( value="bcd_2digit", ordinal=BMbusCommandCodes.BCD_2DIGIT ),
                @Range( value="bcd_4digit", ordinal=BMbusCommandCodes.BCD_4DIGIT ),
                @Range( value="bcd_6digit", ordinal=BMbusCommandCodes.BCD_6DIGIT ),
                @Range( value="bcd_8digit", ordinal=BMbusCommandCodes.BCD_8DIGIT ),
                @Range( value="bcd_12digit", ordinal=BMbusCommandCodes.BCD_12DIGIT ),
                @Range( value="string", ordinal=BMbusCommandCodes.STRING ),
                @Range( value="cp_16units_and_info", ordinal=BMbusCommandCodes.CP_16UNITS_AND_INFO ),
                @Range( value="cp_16date", ordinal=BMbusCommandCodes.CP_16DATE ),
                @Range( value="cp_32date", ordinal=BMbusCommandCodes.CP_32DATE ),
                @Range( value="timeOfDay", ordinal=BMbusCommandCodes.TIME_OF_DAY )
        }
)
public final class BMbusCommandCodes
        extends BFrozenEnum
{

    // NONE at 0x00 backs the none member, which is the first range entry and the DEFAULT.
    public static final int NONE                 = 0x00;

    // The mbus_ run covers 0x01 to 0x0e with the upper four bits zero. The codes 0x08 and 0x0d are
    // skipped, so neither matches a member.
    public static final int MBUS_INTEGER_8BIT    = 0x01;
    public static final int MBUS_INTEGER_16BIT   = 0x02;
    public static final int MBUS_INTEGER_24BIT   = 0x03;
    public static final int MBUS_INTEGER_32BIT   = 0x04;
    public static final int MBUS_REAL_32BIT      = 0x05;
    public static final int MBUS_INTEGER_48BIT   = 0x06;
    public static final int MBUS_INTEGER_64BIT   = 0x07;
    public static final int MBUS_BCD_2DIGIT      = 0x09;
    public static final int MBUS_BCD_4DIGIT      = 0x0a;
    public static final int MBUS_BCD_6DIGIT      = 0x0b;
    public static final int MBUS_BCD_8DIGIT      = 0x0c;
    public static final int MBUS_BCD_12DIGIT     = 0x0e;

    // The unprefixed run starts at 0x10, and most of its codes equal the matching mbus_ code plus
    // 0x10. For example, mbus_integer16bit is 0x02 and integer16bit is 0x12, and mbus_bcd_12digit
    // is 0x0e and bcd_12digit is 0x1e. The exception is integer8bit, which is 0x10 rather than
    // 0x11. This run also has no member at 0x11 or 0x1d.
    public static final int INTEGER_8BIT         = 0x10;
    public static final int INTEGER_16BIT        = 0x12;
    public static final int INTEGER_24BIT        = 0x13;
    public static final int INTEGER_32BIT        = 0x14;
    public static final int REAL_32BIT           = 0x15;
    public static final int REAL_64BIT           = 0x16;
    // integer48bit and integer64bit sit at 0x17 and 0x18, one above their mbus_ codes plus 0x10,
    // because real64bit has no mbus_ counterpart and takes 0x16. Code that converts between the
    // two runs therefore cannot always just add 0x10.
    public static final int INTEGER_48BIT        = 0x17;
    public static final int INTEGER_64BIT        = 0x18;
    public static final int BCD_2DIGIT           = 0x19;
    public static final int BCD_4DIGIT           = 0x1a;
    public static final int BCD_6DIGIT           = 0x1b;
    public static final int BCD_8DIGIT           = 0x1c;
    public static final int BCD_12DIGIT          = 0x1e;
    // STRING through TIME_OF_DAY form one consecutive block from 0x20 to 0x24 with no gaps.
    public static final int STRING               = 0x20;
    public static final int CP_16UNITS_AND_INFO  = 0x21;
    public static final int CP_16DATE            = 0x22;
    public static final int CP_32DATE            = 0x23;
    public static final int TIME_OF_DAY          = 0x24;

    // The tags use underscores, as in mbus_bcd_2digit and cp_16units_and_info, and make(String)
    // needs a tag spelled exactly as in the @Range list.
    public static final BMbusCommandCodes none = new BMbusCommandCodes(NONE);
    public static final BMbusCommandCodes mbus_integer8bit = new BMbusCommandCodes(MBUS_INTEGER_8BIT);
    public static final BMbusCommandCodes mbus_integer16bit = new BMbusCommandCodes(MBUS_INTEGER_16BIT);
    public static final BMbusCommandCodes mbus_integer24bit = new BMbusCommandCodes(MBUS_INTEGER_24BIT);
    public static final BMbusCommandCodes mbus_integer32bit = new BMbusCommandCodes(MBUS_INTEGER_32BIT);
    public static final BMbusCommandCodes mbus_real32bit = new BMbusCommandCodes(MBUS_REAL_32BIT);
    public static final BMbusCommandCodes mbus_integer48bit = new BMbusCommandCodes(MBUS_INTEGER_48BIT);
    public static final BMbusCommandCodes mbus_integer64bit = new BMbusCommandCodes(MBUS_INTEGER_64BIT);
    public static final BMbusCommandCodes mbus_bcd_2digit = new BMbusCommandCodes(MBUS_BCD_2DIGIT);
    public static final BMbusCommandCodes mbus_bcd_4digit = new BMbusCommandCodes(MBUS_BCD_4DIGIT);
    public static final BMbusCommandCodes mbus_bcd_6digit = new BMbusCommandCodes(MBUS_BCD_6DIGIT);
    public static final BMbusCommandCodes mbus_bcd_8digit = new BMbusCommandCodes(MBUS_BCD_8DIGIT);
    public static final BMbusCommandCodes mbus_bcd_12digit = new BMbusCommandCodes(MBUS_BCD_12DIGIT);
    public static final BMbusCommandCodes integer8bit = new BMbusCommandCodes(INTEGER_8BIT);
    public static final BMbusCommandCodes integer16bit = new BMbusCommandCodes(INTEGER_16BIT);
    public static final BMbusCommandCodes integer24bit = new BMbusCommandCodes(INTEGER_24BIT);
    public static final BMbusCommandCodes integer32bit = new BMbusCommandCodes(INTEGER_32BIT);
    public static final BMbusCommandCodes real32bit = new BMbusCommandCodes(REAL_32BIT);
    public static final BMbusCommandCodes real64bit = new BMbusCommandCodes(REAL_64BIT);
    public static final BMbusCommandCodes integer48bit = new BMbusCommandCodes(INTEGER_48BIT);
    public static final BMbusCommandCodes integer64bit = new BMbusCommandCodes(INTEGER_64BIT);
    public static final BMbusCommandCodes bcd_2digit = new BMbusCommandCodes(BCD_2DIGIT);
    public static final BMbusCommandCodes bcd_4digit = new BMbusCommandCodes(BCD_4DIGIT);
    public static final BMbusCommandCodes bcd_6digit = new BMbusCommandCodes(BCD_6DIGIT);
    public static final BMbusCommandCodes bcd_8digit = new BMbusCommandCodes(BCD_8DIGIT);
    public static final BMbusCommandCodes bcd_12digit = new BMbusCommandCodes(BCD_12DIGIT);
    public static final BMbusCommandCodes string = new BMbusCommandCodes(STRING);
    public static final BMbusCommandCodes cp_16units_and_info = new BMbusCommandCodes(CP_16UNITS_AND_INFO);
    public static final BMbusCommandCodes cp_16date = new BMbusCommandCodes(CP_16DATE);
    public static final BMbusCommandCodes cp_32date = new BMbusCommandCodes(CP_32DATE);
    public static final BMbusCommandCodes timeOfDay = new BMbusCommandCodes(TIME_OF_DAY);


    // Looks up by code, not by position in the list: make(0x12) returns integer16bit even though
    // it is the fifteenth entry, and make(0x11) or make(0x1d) matches no member.
    public static BMbusCommandCodes make(int ordinal) { return (BMbusCommandCodes) none.getRange().get(ordinal, false); }
    // Takes the tag as written; for example, "timeOfDay" returns the member with code 0x24.
    public static BMbusCommandCodes make(String tag) {
        return((BMbusCommandCodes)none.getRange().get(tag));
    }

    // The class is final and its constructor is private, so the thirty-one static instances are
    // the only members, and each code has exactly one instance.
    private BMbusCommandCodes(int ordinal) { super(ordinal); }

    public static final BMbusCommandCodes DEFAULT = none;

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BMbusCommandCodes.class);
}
