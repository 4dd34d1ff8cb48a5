/*
 * Defines the fixed set of addressing modes for reaching an Mbus device: primary, secondary and
 * secondaryExtended. Each mode is a single frozen-enum instance with an int ordinal, factories
 * look a mode up by ordinal or by tag, and primary is the default.
 */
package com.tridium.mbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Addressing type to use to communicate with the Mbus device.
 *
 */

@NiagaraType
@NiagaraEnum(
        range = {
                @Range( "primary" ),
                @Range( "secondary" ),
                @Range( "secondaryExtended" )
        }
)
public final class BMbusAddressing
        extends BFrozenEnum
{

    // The @Range entries give no ordinals, so each member takes its listing position as its
    // ordinal; these constants must stay 0, 1 and 2 in that same order.
    public static final int PRIMARY     = 0;
    public static final int SECONDARY   = 1;
    public static final int SECONDARY_EXTENDED  = 2;

    public static final BMbusAddressing primary = new BMbusAddressing(PRIMARY);
    public static final BMbusAddressing secondary  = new BMbusAddressing(SECONDARY);
    public static final BMbusAddressing secondaryExtended  = new BMbusAddressing(SECONDARY_EXTENDED);

    // Both factories resolve through the shared range reached from primary, so make(1) and
    // make("secondary") return the same secondary instance.
    public static BMbusAddressing make(int ordinal) { return (BMbusAddressing) primary.getRange().get(ordinal, false); }
    public static BMbusAddressing make(String tag) {
        return(BMbusAddressing)primary.getRange().get(tag);
    }

    private BMbusAddressing(int ordinal) { super(ordinal); }

    public static final BMbusAddressing DEFAULT = primary;

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BMbusAddressing.class);
}
