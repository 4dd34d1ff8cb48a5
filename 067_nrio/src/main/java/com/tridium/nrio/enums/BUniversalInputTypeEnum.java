/*
 * Frozen Baja enum with the configured type of a universal input: undefined, two digital-input
 * modes, and two analog-input modes. The ordinals are assigned explicitly in the annotation rather
 * than by position. The int constants must repeat those ordinals exactly so that the instances
 * line up with the range.
 */
package com.tridium.nrio.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range =
        {
                @Range(value = "undefined", ordinal = 0),
                @Range(value = "di_Normal", ordinal = 1),
                @Range(value = "di_HighSpeed", ordinal = 2),
                @Range(value = "ai_Resistive", ordinal = 3),
                @Range(value = "ai_0to10_vdc", ordinal = 5),
        }
)
public final class BUniversalInputTypeEnum
        extends BFrozenEnum
{
    public static final int UNDEFINED = 0;
    public static final int DI_NORMAL = 1;
    public static final int DI_HIGH_SPEED = 2;
    public static final int AI_RESISTIVE = 3;
    // No member has ordinal 4, so ai_0to10_vdc is the fifth member but carries ordinal 5. Any code
    // that treats the ordinal as a list index would be off by one for this entry.
    public static final int AI_0TO_10_VDC = 5;

    public static final BUniversalInputTypeEnum undefined = new BUniversalInputTypeEnum(UNDEFINED);
    public static final BUniversalInputTypeEnum di_Normal = new BUniversalInputTypeEnum(DI_NORMAL);
    public static final BUniversalInputTypeEnum di_HighSpeed = new BUniversalInputTypeEnum(DI_HIGH_SPEED);
    public static final BUniversalInputTypeEnum ai_Resistive = new BUniversalInputTypeEnum(AI_RESISTIVE);
    public static final BUniversalInputTypeEnum ai_0to10_vdc = new BUniversalInputTypeEnum(AI_0TO_10_VDC);

    public static BUniversalInputTypeEnum make(int ordinal)
    {
        // The lookup is by ordinal, not by position. For example, make(5) returns ai_0to10_vdc and
        // make(3) returns ai_Resistive.
        return (BUniversalInputTypeEnum) undefined.getRange().get(ordinal, false);
    }

    public static BUniversalInputTypeEnum make(String tag)
    {
        return (BUniversalInputTypeEnum) undefined.getRange().get(tag);
    }

    private BUniversalInputTypeEnum(int ordinal)
    {
        super(ordinal);
    }
    
    // The default is ordinal 0, undefined.
    public static final BUniversalInputTypeEnum DEFAULT = undefined;

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BUniversalInputTypeEnum.class);

}
