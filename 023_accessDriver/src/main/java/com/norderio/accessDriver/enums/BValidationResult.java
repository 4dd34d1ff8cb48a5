/*
 * Defines a fixed Niagara enum of three validation outcomes, valid, invalid and waiting, numbered
 * 0 to 2 in annotation order, with valid as the default. Results are the shared constants, or are
 * rebuilt from an ordinal or tag through make.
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
                @Range("valid"),
                @Range("invalid"),
                @Range("waiting")
        })

public final class BValidationResult
        extends BFrozenEnum
{

    // The numbers follow the tag order, so waiting, the third tag, is 2.
    public static final int VALID = 0;
    public static final int INVALID = 1;
    public static final int WAITING = 2;

    public static final BValidationResult valid = new BValidationResult(VALID);
    public static final BValidationResult invalid = new BValidationResult(INVALID);
    public static final BValidationResult waiting = new BValidationResult(WAITING);


    // Resolves through the range shared by all values, reached by way of valid; make(INVALID)
    // returns invalid.
    public static BValidationResult make(int ordinal)
    {
        return (BValidationResult) valid.getRange().get(ordinal, false);
    }


    public static BValidationResult make(String tag)
    {
        return (BValidationResult) valid.getRange().get(tag);
    }

    private BValidationResult(int ordinal)
    {
        super(ordinal);
    }

    /**
     * The default value of the enum
     */
    public static final BValidationResult DEFAULT = valid;

    @Override
    public Type getType() { return TYPE; }

    // Initialized after the three constants, so they already exist when the type is loaded.
    public static final Type TYPE = Sys.loadType(BValidationResult.class);
}
