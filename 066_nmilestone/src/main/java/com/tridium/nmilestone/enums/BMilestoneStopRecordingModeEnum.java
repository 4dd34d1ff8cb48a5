/*
 * Defines a frozen Niagara enum of two stop-recording modes, onTimer (ordinal 0) and
 * onAlarmToNormal (ordinal 1), in the order declared in the annotation's range. The two static
 * instances are the enum's values, and both make overloads resolve through the range reached from
 * onTimer, by ordinal or by tag.
 */
package com.tridium.nmilestone.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Modes for stopping a Milestone recording.
 */
@NiagaraType
@NiagaraEnum(range = {
        @Range("onTimer"),
        @Range("onAlarmToNormal")
})
public final class BMilestoneStopRecordingModeEnum extends BFrozenEnum {

    public static final int ON_TIMER = 0;
    public static final int ON_ALARM_TO_NORMAL = 1;
    
    public static final BMilestoneStopRecordingModeEnum onTimer = new BMilestoneStopRecordingModeEnum(ON_TIMER);
    public static final BMilestoneStopRecordingModeEnum onAlarmToNormal = new BMilestoneStopRecordingModeEnum(ON_ALARM_TO_NORMAL);

    /** Return the stop recording mode for the specified ordinal. */
    public static BMilestoneStopRecordingModeEnum make(int ordinal) {
        // The range is shared by every value of the enum, so onTimer serves only as a handle to
        // reach it; ordinal 1 yields onAlarmToNormal.
        return (BMilestoneStopRecordingModeEnum) onTimer.getRange().get(ordinal, false);
    }

    /** Return the stop recording mode for the specified tag. */
    public static BMilestoneStopRecordingModeEnum make(String tag) {
        return (BMilestoneStopRecordingModeEnum) onTimer.getRange().get(tag);
    }

    private BMilestoneStopRecordingModeEnum(int ordinal) {
        super(ordinal);
    }

    // The default is onTimer, ordinal 0.
    public static final BMilestoneStopRecordingModeEnum DEFAULT = onTimer;

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BMilestoneStopRecordingModeEnum.class);
}
