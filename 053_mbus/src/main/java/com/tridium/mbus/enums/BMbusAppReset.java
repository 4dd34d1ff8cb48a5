/*
 * Enumerates the reset kinds that can go with an Mbus application reset command, with one frozen
 * instance per kind. Each range entry names its ordinal explicitly through an int constant, so an
 * ordinal is the reset value itself rather than an index into the list. The make factories resolve
 * either that value or a tag against the range reached from the all instance, and all is also the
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
 * Optional parameter in Application Reset Command of the Mbus specifying the kind of Reset.
 *
 */

@NiagaraType
@NiagaraEnum(
        range = {
                @Range( value="all", ordinal=BMbusAppReset.ALL ),
                @Range( value="userData", ordinal=BMbusAppReset.USER_DATA ),
                @Range( value="simpleBilling", ordinal=BMbusAppReset.SIMPLE_BILLING ),
                @Range( value="enhancedBilling", ordinal=BMbusAppReset.ENHANCED_BILLING ),
                @Range( value="multiTariffBilling", ordinal=BMbusAppReset.MULTI_TARIFF_BILLING ),
                @Range( value="instantaneousValues", ordinal=BMbusAppReset.INSTANTANEOUS_VALUES ),
                @Range( value="loadManagement", ordinal=BMbusAppReset.LOAD_MANAGEMENT ),
                @Range( value="installationAndStartup", ordinal=BMbusAppReset.INSTALLATION_AND_STARTUP ),
                @Range( value="testing", ordinal=BMbusAppReset.TESTING ),
                @Range( value="calibration", ordinal=BMbusAppReset.CALIBRATION ),
                @Range( value="manufacturing", ordinal=BMbusAppReset.MANUFACTURING ),
                @Range( value="development", ordinal=BMbusAppReset.DEVELOPMENT ),
                @Range( value="selftest", ordinal=BMbusAppReset.SELFTEST )
        }
)
public final class BMbusAppReset
        extends BFrozenEnum
{

    // Every value is a multiple of 0x10, so its low four bits are zero; the values run from 0x00
    // to 0xD0 and skip 0x70, so 0x70 matches no member. Adding a kind takes a new constant here, a
    // matching @Range entry and a new instance.
    public static final int ALL                  = 0x00;
    public static final int USER_DATA            = 0x10;
    public static final int SIMPLE_BILLING       = 0x20;
    public static final int ENHANCED_BILLING     = 0x30;
    public static final int MULTI_TARIFF_BILLING = 0x40;
    public static final int INSTANTANEOUS_VALUES = 0x50;
    public static final int LOAD_MANAGEMENT      = 0x60;
    public static final int INSTALLATION_AND_STARTUP    = 0x80;
    public static final int TESTING              = 0x90;
    public static final int CALIBRATION          = 0xA0;
    public static final int MANUFACTURING        = 0xB0;
    public static final int DEVELOPMENT          = 0xC0;
    public static final int SELFTEST             = 0xD0;

    public static final BMbusAppReset all = new BMbusAppReset(ALL);
    public static final BMbusAppReset userData = new BMbusAppReset(USER_DATA);
    public static final BMbusAppReset simpleBilling = new BMbusAppReset(SIMPLE_BILLING);
    public static final BMbusAppReset enhancedBilling = new BMbusAppReset(ENHANCED_BILLING);
    public static final BMbusAppReset multiTariffBilling = new BMbusAppReset(MULTI_TARIFF_BILLING);
    public static final BMbusAppReset instantaneousValues = new BMbusAppReset(INSTANTANEOUS_VALUES);
    public static final BMbusAppReset loadManagement = new BMbusAppReset(LOAD_MANAGEMENT);
    public static final BMbusAppReset installationAndStartup = new BMbusAppReset(INSTALLATION_AND_STARTUP);
    public static final BMbusAppReset testing = new BMbusAppReset(TESTING);
    public static final BMbusAppReset calibration = new BMbusAppReset(CALIBRATION);
    public static final BMbusAppReset manufacturing = new BMbusAppReset(MANUFACTURING);
    public static final BMbusAppReset development = new BMbusAppReset(DEVELOPMENT);
    public static final BMbusAppReset selftest = new BMbusAppReset(SELFTEST);

    // Looks up by reset value, not by list position: make(0x30) yields enhancedBilling, while
    // make(3) matches none of the ordinals.
    public static BMbusAppReset make(int ordinal) { return (BMbusAppReset) all.getRange().get(ordinal, false); }
    // Takes the tag exactly as written in the range, such as "multiTariffBilling", and resolves it
    // through the same range.
    public static BMbusAppReset make(String tag) {
        return((BMbusAppReset)all.getRange().get(tag));
    }

    private BMbusAppReset(int ordinal) { super(ordinal); }

    // The default is all, the member with ordinal 0x00, which is also the first range entry.
    public static final BMbusAppReset DEFAULT = all;

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BMbusAppReset.class);
}
