/*
 * Defines a frozen enum of seventeen tags, in1 through in16 and fallback, with fallback as the
 * default. The tags have the same form as the target slot names built by getTargetSlotName, which
 * returns "in" plus a priority from 1 to 16 and "fallback" for priority 17. So priority p maps to
 * ordinal p minus one.
 */
package com.tridium.nc.point;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The ranges carry no explicit ordinals. The generated constants below number them 0 to 16 in
 * declaration order.
 */
@NiagaraType
@NiagaraEnum( range = { @Range( "in1" ), @Range( "in2" ), @Range( "in3" ), @Range( "in4" ),
                        @Range( "in5" ), @Range( "in6" ), @Range( "in7" ), @Range( "in8" ),
                        @Range( "in9" ), @Range( "in10" ), @Range( "in11" ), @Range( "in12" ),
                        @Range( "in13" ), @Range( "in14" ), @Range( "in15" ), @Range( "in16" ),
                        @Range ("fallback")
}, defaultValue = "fallback")
public final class BPointInputs
    extends BFrozenEnum
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Enum ordinal constants
    
    public static final int IN_1 = 0;
    public static final int IN_2 = 1;
    public static final int IN_3 = 2;
    public static final int IN_4 = 3;
    public static final int IN_5 = 4;
    public static final int IN_6 = 5;
    public static final int IN_7 = 6;
    public static final int IN_8 = 7;
    public static final int IN_9 = 8;
    public static final int IN_10 = 9;
    public static final int IN_11 = 10;
    public static final int IN_12 = 11;
    public static final int IN_13 = 12;
    public static final int IN_14 = 13;
    public static final int IN_15 = 14;
    public static final int IN_16 = 15;
    // This is the last ordinal and the default. It lines up with priority 17, which the write
    // controller names "fallback" rather than "in17".
    public static final int FALLBACK = 16;

    //endregion Enum ordinal constants
    
    //region Enum singletons
    
    public static final BPointInputs in1 = new BPointInputs(IN_1);
    public static final BPointInputs in2 = new BPointInputs(IN_2);
    public static final BPointInputs in3 = new BPointInputs(IN_3);
    public static final BPointInputs in4 = new BPointInputs(IN_4);
    public static final BPointInputs in5 = new BPointInputs(IN_5);
    public static final BPointInputs in6 = new BPointInputs(IN_6);
    public static final BPointInputs in7 = new BPointInputs(IN_7);
    public static final BPointInputs in8 = new BPointInputs(IN_8);
    public static final BPointInputs in9 = new BPointInputs(IN_9);
    public static final BPointInputs in10 = new BPointInputs(IN_10);
    public static final BPointInputs in11 = new BPointInputs(IN_11);
    public static final BPointInputs in12 = new BPointInputs(IN_12);
    public static final BPointInputs in13 = new BPointInputs(IN_13);
    public static final BPointInputs in14 = new BPointInputs(IN_14);
    public static final BPointInputs in15 = new BPointInputs(IN_15);
    public static final BPointInputs in16 = new BPointInputs(IN_16);
    public static final BPointInputs fallback = new BPointInputs(FALLBACK);

    //endregion Enum singletons
    
    //region Factory methods
    
    public static BPointInputs make(int ordinal)
    {
        // All singletons share one range, so looking it up through in1 serves any ordinal. For
        // example, make(16) returns fallback.
        return (BPointInputs)in1.getRange().get(ordinal, false);
    }
    
    public static BPointInputs make(String tag)
    {
        // The tag must match exactly, such as "in3" or "fallback". An unknown string raises
        // InvalidEnumException, the exception that makeCloudWriteInfo catches when a string lookup
        // fails.
        return (BPointInputs)in1.getRange().get(tag);
    }
    
    //endregion Factory methods

    //region Constructor
    
    private BPointInputs(int ordinal)
    {
        // The constructor is private, so the seventeen singletons are the only instances and can
        // be compared by identity.
        super(ordinal);
    }
    
    //endregion Constructor

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPointInputs.class);

    //endregion Type

    public static final BPointInputs DEFAULT = fallback;

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    
}
