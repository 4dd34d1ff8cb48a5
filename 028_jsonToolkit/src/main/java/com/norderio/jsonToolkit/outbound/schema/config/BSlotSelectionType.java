/*
 * Defines the four ways of choosing which slots are used: all slots, all visible slots, summary
 * slots or selected slots. The default is allVisibleSlots at ordinal 1 rather than the first
 * value, matching the annotation's defaultValue; the private constructor leaves the four static
 * fields as the only instances.
 */
package com.norderio.jsonToolkit.outbound.schema.config;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * SlotSelectionType
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("allSlots"),
                @Range("allVisibleSlots"),
                @Range("summarySlots"),
                @Range("selectedSlots"),
        },
        defaultValue = "allVisibleSlots"
)
        
public final class BSlotSelectionType extends BFrozenEnum {
    
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
    
    public static final int ALL_SLOTS = 0;
    // Ordinals continue from ALL_SLOTS at 0 in annotation tag order, ending with selectedSlots at
    // 3.
    public static final int ALL_VISIBLE_SLOTS = 1;
    public static final int SUMMARY_SLOTS = 2;
    public static final int SELECTED_SLOTS = 3;

////////////////////////////////////////////////////////////////
// Enum range
////////////////////////////////////////////////////////////////

//region
    
    public static final BSlotSelectionType allSlots = new BSlotSelectionType(ALL_SLOTS);
    // Each instance wraps its ordinal constant; allSlots, just above, is the one the factories use
    // to reach the range.
    public static final BSlotSelectionType allVisibleSlots = new BSlotSelectionType(ALL_VISIBLE_SLOTS);
    public static final BSlotSelectionType summarySlots = new BSlotSelectionType(SUMMARY_SLOTS);
    public static final BSlotSelectionType selectedSlots = new BSlotSelectionType(SELECTED_SLOTS);
    
    //endregion
    
////////////////////////////////////////////////////////////////
// Factories
////////////////////////////////////////////////////////////////

//region
    
    public static BSlotSelectionType make(int ordinal) {
        // Ordinal lookup, for example make(0) gives allSlots, not the default allVisibleSlots.
        return (BSlotSelectionType) allSlots.getRange().get(ordinal, false);
    }
    
    public static BSlotSelectionType make(String tag) {
        // Tag lookup, for example "summarySlots" gives the instance with ordinal 2.
        return (BSlotSelectionType) allSlots.getRange().get(tag);
    }
    
    //endregion
    
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

//region
    
    private BSlotSelectionType(int ordinal) {
        super(ordinal);
    }
    
    //endregion
    
////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////
    
    public static final BSlotSelectionType DEFAULT = allVisibleSlots;
    
    @Override
    public Type getType() {
        return TYPE;
    }
    
    public static final Type TYPE = Sys.loadType(BSlotSelectionType.class);
    
}
