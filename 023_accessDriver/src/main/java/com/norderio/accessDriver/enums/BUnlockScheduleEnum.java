/*
 * Defines a fixed Niagara enum of four unlock schedule modes, normal, unlockOnFirstValidation,
 * unlockAndRelock and followAnotherStrike, numbered 0 to 3 in annotation order. The make methods
 * map a stored ordinal or tag to the shared constants, and normal is the default.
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
                @Range("normal"),
                @Range("unlockOnFirstValidation"),
                @Range("unlockAndRelock"),
                @Range("followAnotherStrike")
        })

public final class BUnlockScheduleEnum
        extends BFrozenEnum
{

    // Kept equal to each tag's position in the range. Adding a mode anywhere but the end would
    // shift the ordinals of the modes after it and change what previously stored ordinals resolve
    // to.
    public static final int NORMAL = 0;
    public static final int UNLOCK_ON_FIRST_VALIDATION = 1;
    public static final int UNLOCK_AND_RELOCK = 2;
    public static final int FOLLOW_ANOTHER_STRIKE = 3;

    public static final BUnlockScheduleEnum normal = new BUnlockScheduleEnum(NORMAL);
    public static final BUnlockScheduleEnum unlockOnFirstValidation = new BUnlockScheduleEnum(UNLOCK_ON_FIRST_VALIDATION);
    public static final BUnlockScheduleEnum unlockAndRelock = new BUnlockScheduleEnum(UNLOCK_AND_RELOCK);
    public static final BUnlockScheduleEnum followAnotherStrike = new BUnlockScheduleEnum(FOLLOW_ANOTHER_STRIKE);

    public static BUnlockScheduleEnum make(int ordinal)
    {
        return (BUnlockScheduleEnum) normal.getRange().get(ordinal, false);
    }

    // Matches the tag text as spelled in the annotation, so make("unlockAndRelock") returns
    // unlockAndRelock.
    public static BUnlockScheduleEnum make(String tag)
    {
        return (BUnlockScheduleEnum) normal.getRange().get(tag);
    }

    private BUnlockScheduleEnum(int ordinal)
    {
        super(ordinal);
    }

    /**
     * The default value of the enum
     */
    public static final BUnlockScheduleEnum DEFAULT = normal;

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BUnlockScheduleEnum.class);
}
