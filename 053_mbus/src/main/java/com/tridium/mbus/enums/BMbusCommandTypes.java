/*
 * Enumerates five operations used to change data held in an Mbus slave, as a frozen enum with
 * ordinals 0 to 4 and one instance each. The factories resolve an ordinal or a tag through the
 * range reached from none, and none is the default.
 */
package com.tridium.mbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Control information for a slave to set what operation to change the data in the slave.
 *
 */

@NiagaraType
@NiagaraEnum(
        range = {
                @Range( "none" ),
                @Range( "command" ),
                @Range( "currentDate" ),
                @Range( "currentDateAndTime" ),
                @Range( "commandWithPresetDateAndTime" )
        }
)
public final class BMbusCommandTypes
        extends BFrozenEnum
{

    // The @Range entries give no explicit ordinals, so each member's ordinal is its listing
    // position. These constants, 0x00 to 0x04, match that order and must be kept in step if
    // entries are added or reordered.
    public static final int NONE                            = 0x00;
    public static final int COMMAND                         = 0x01;
    public static final int CURRENT_DATE                    = 0x02;
    public static final int CURRENT_DATE_AND_TIME           = 0x03;
    public static final int COMMAND_WITH_PRESET_DATE_AND_TIME   = 0x04;

    public static final BMbusCommandTypes none = new BMbusCommandTypes(NONE);
    public static final BMbusCommandTypes command = new BMbusCommandTypes(COMMAND);
    public static final BMbusCommandTypes currentDate = new BMbusCommandTypes(CURRENT_DATE);
    public static final BMbusCommandTypes currentDateAndTime = new BMbusCommandTypes(CURRENT_DATE_AND_TIME);
    public static final BMbusCommandTypes commandWithPresetDateAndTime = new BMbusCommandTypes(COMMAND_WITH_PRESET_DATE_AND_TIME);

    // make(3) and make("currentDateAndTime") both return currentDateAndTime.
    public static BMbusCommandTypes make(int ordinal) { return (BMbusCommandTypes) none.getRange().get(ordinal, false); }
    public static BMbusCommandTypes make(String tag) {
        return((BMbusCommandTypes)none.getRange().get(tag));
    }

    private BMbusCommandTypes(int ordinal) { super(ordinal); }

    public static final BMbusCommandTypes DEFAULT = none;

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BMbusCommandTypes.class);
}
