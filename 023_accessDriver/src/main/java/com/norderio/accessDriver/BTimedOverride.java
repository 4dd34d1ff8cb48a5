/*
 * Struct describing a timed door override: an override mode, a door open time defaulting to three
 * seconds, and a hidden owner string. It also defines two reference durations, quickOpenTime and
 * cancelTime, that its own doc comment says are used to tell a quick open, an open and a cancel
 * apart.
 */
package com.norderio.accessDriver;

import com.norderio.accessDriver.enums.BOverrideEnum;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "overrideType",
                type = "BOverrideEnum",
                defaultValue = "BOverrideEnum.useAccessUnlockTime"
        ),
        @NiagaraProperty(
                name = "doorOpenTime",
                type = "BRelTime",
                defaultValue = "BRelTime.makeSeconds(3)",
                facets = {
                        @Facet(name = "BFacets.MIN", value = "BRelTime.DEFAULT")
        }),
        @NiagaraProperty(
                name = "owner",
                type = "String",
                defaultValue = "",
                flags = Flags.HIDDEN
        )
})
public class BTimedOverride extends BStruct {
    //region Property "overrideType"
    public BOverrideEnum getOverrideType()
    {
        return ((BOverrideEnum) get(overrideType));
    }

    public void setOverrideType(BOverrideEnum i)
    {
        set(overrideType, i, null);
    }

    // The override mode starts as useAccessUnlockTime.
    public static final Property overrideType = newProperty(0, BOverrideEnum.useAccessUnlockTime, null);

    //endregion Property "overrideType"

    //region doorOpenTime

    public static final Property doorOpenTime =
        newProperty(0, BRelTime.makeSeconds(3), BFacets.make(BFacets.MIN, BRelTime.DEFAULT));

    // The MIN facet of BRelTime.DEFAULT is attached to the slot as metadata; the setter passes the
    // value on unchanged.
    public BRelTime getDoorOpenTime() { return (BRelTime)get(doorOpenTime); }
    public void setDoorOpenTime(BRelTime v) { set(doorOpenTime,v,null); }
    // endregion doorOpenTime

    //region properties owner

    public static final Property owner = newProperty(Flags.HIDDEN, "", null);

    // owner is hidden from the default views and starts as an empty string.
    public String getOwner() {
        return getString(owner);
    }

    public void setOwner(String owner) {
        setString(BTimedOverride.owner, owner, null);
    }

    //endregion properties owner

    //region Type

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTimedOverride.class);

    //endregion Type
    /**
     *  The BTimedOverride can be either quickopen, Open, or Cancel door.
     *  The time is used to determine which.
     */
    public final static BRelTime quickOpenTime = BRelTime.makeSeconds(1);
    // cancelTime is 10 milliseconds, while quickOpenTime is one second.
    public final static BRelTime cancelTime = BRelTime.make(10);

}
