/*
 * Defines the two Milestone event types as a frozen enum: motionDetected (0) and external (1). The
 * point id, discovery leaf and proxy extension compare against these singletons by reference to
 * choose display text, point names and the generic video event type.
 */
package com.tridium.nmilestone.event;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = {
        @Range("motionDetected"),
        @Range("external")
})
public final class BMilestoneEventTypeEnum extends BFrozenEnum {

    public static final int MOTION_DETECTED = 0;
    public static final int EXTERNAL = 1;


    public static final BMilestoneEventTypeEnum motionDetected = new BMilestoneEventTypeEnum(MOTION_DETECTED);
    public static final BMilestoneEventTypeEnum external = new BMilestoneEventTypeEnum(EXTERNAL);


    /** Return the event type for the specified ordinal. */
    public static BMilestoneEventTypeEnum make(int ordinal) {
        // Lookup goes through the shared range, reached from motionDetected; ordinal 1 yields
        // external.
        return (BMilestoneEventTypeEnum) motionDetected.getRange().get(ordinal, false);
    }

    /** Return the event type for the specified tag. */
    public static BMilestoneEventTypeEnum make(String tag) {
        return (BMilestoneEventTypeEnum) motionDetected.getRange().get(tag);
    }

    private BMilestoneEventTypeEnum(int ordinal) {
        super(ordinal);
    }

    // The default is motionDetected, which matches the default milestoneEventType of
    // BMilestoneEventPointId.
    public static final BMilestoneEventTypeEnum DEFAULT = motionDetected;

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BMilestoneEventTypeEnum.class);
}
