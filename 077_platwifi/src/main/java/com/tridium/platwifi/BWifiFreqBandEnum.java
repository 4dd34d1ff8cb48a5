/*
 * Defines a fixed enumeration of three Wi-Fi frequency bands with ordinals 0, 1 and 2 and tags
 * band24, band50 and band49. Instances are created only here, and the make factories look values
 * up in the shared range by ordinal or by tag.
 */
package com.tridium.platwifi;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range = {
            @Range( value = "band24", ordinal = BWifiFreqBandEnum.BAND_24 ),
            @Range( value = "band50", ordinal = BWifiFreqBandEnum.BAND_50 ),
            @Range( value = "band49", ordinal = BWifiFreqBandEnum.BAND_49 )
        }

)
public final class BWifiFreqBandEnum extends BFrozenEnum
{
    //
    // Entry Accessors
    //
    public static final int BAND_24 = 0;
    public static final int BAND_50 = 1;
    public static final int BAND_49 = 2;

    // Each singleton's ordinal matches its int constant above; make returns these same instances.
    public static final BWifiFreqBandEnum band24 = new BWifiFreqBandEnum(0);
    public static final BWifiFreqBandEnum band50 = new BWifiFreqBandEnum(1);
    public static final BWifiFreqBandEnum band49 = new BWifiFreqBandEnum(2);

    //
    // Entry Factory methods
    //
    public static BWifiFreqBandEnum make(int ordinal)
    {
        // Every constant shares the frozen range, so band24 is just the handle for the lookup;
        // e.g. make(1) returns band50.
        return (BWifiFreqBandEnum)band24.getRange().get(ordinal, false);
    }

    public static BWifiFreqBandEnum make(String tag)
    {
        // Looks up by tag name, so make("band49") returns band49.
        return (BWifiFreqBandEnum)band24.getRange().get(tag);
    }

    private BWifiFreqBandEnum(int band)
    {
        super(band);
    }

    /**
     * Default value band24 for the default property value.
     */
    public static final BWifiFreqBandEnum DEFAULT = band24;

    /*
        Type
     */

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BWifiFreqBandEnum.class);
}
