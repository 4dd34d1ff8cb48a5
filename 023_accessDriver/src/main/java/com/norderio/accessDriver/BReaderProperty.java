/*
 * Abstract component that holds the state of one badge reader as slots: its status and fault
 * cause, an enabled switch, the badge currently and last read with its possible formats and
 * activity, the person tied to that badge, the last location, how long and when the last
 * validation ran, and writable points for valid and invalid badges. The class itself does no more
 * than get and set these properties. Subclasses supply alarm creation, the owning device and the
 * function object through the three abstract methods at the end.
 */
package com.norderio.accessDriver;

import com.norderio.accessDriver.enums.activity.BBadgeActivity;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.driver.BDevice;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;
import javax.baja.util.BNameList;
import javax.baja.util.BUuid;

/**
 * Each property in this annotation is repeated by a static Property field below with the same
 * flags, default and facets. When one side changes, the other has to change with it, or the
 * declared slot and the real slot will differ.
 */
@NiagaraType
@NiagaraProperties( {
        @NiagaraProperty(
                name = "status",
                type = "BStatus",
                defaultValue = "BStatus.ok",
                flags = 75
        ),
        @NiagaraProperty(
                name = "faultCause",
                type = "String",
                defaultValue = "",
                flags = 67
        ),
        @NiagaraProperty(
                name = "enabled",
                type = "boolean",
                defaultValue = "true",
                flags = 8
        ),
        @NiagaraProperty(
                name = "currentBadgeRead",
                type = "String",
                defaultValue = "",
                flags = 3
        ),
        // most recently read badge, or empty string.
        @NiagaraProperty(
                name = "lastBadgeRead",
                type = "String",
                defaultValue = "",
                flags = 11
        ),
        // most recently read badge possible formats
        @NiagaraProperty(
                name = "lastBadgePossibleFormats",
                type = "BNameList",
                defaultValue = "BNameList.DEFAULT",
                flags = 7
        ),
        // most recent badge activity
        @NiagaraProperty(
                name = "lastBadgeActivity",
                type = "BBadgeActivity",
                defaultValue = "BBadgeActivity.unknown",
                flags = 3
        ),
        // name of person linked to most recently read badge, or empty string.
        @NiagaraProperty(
                name = "lastPersonName",
                type = "String",
                defaultValue = "",
                flags = 3
        ),
        // id of person linked to most recently read badge, or the default uuid.
        @NiagaraProperty(
                name = "lastPersonId",
                type = "BUuid",
                defaultValue = "BUuid.DEFAULT",
                flags = 3
        ),
        // Id of the last location of this reader.
        @NiagaraProperty(
                name = "lastLocationId",
                type = "BNumericWritable",
                defaultValue = "new BNumericWritable()",
                flags = 1
        ),
        // Time of last validate, in seconds
        @NiagaraProperty(
                name = "validateTime",
                type = "BStatusNumeric",
                defaultValue = "new BStatusNumeric()",
                flags = 1,
                facets = @Facet("BFacets.makeNumeric(UnitDatabase.getUnit(\"second\"), 3)")
        ),
        // Timestamp when we last validated badge
        @NiagaraProperty(
                name = "validateTimestamp",
                type = "BAbsTime",
                defaultValue = "BAbsTime.DEFAULT",
                flags = 1,
                facets = @Facet( name = "BFacets.FIELD_EDITOR", value = "\"workbench:ToStringFE\"" )
        ),
        // recent validated badge
        @NiagaraProperty(
                name = "validBadge",
                type = "BBooleanWritable",
                defaultValue = "new BBooleanWritable()",
                flags = 1
        ),
        // recent invalid badge
        @NiagaraProperty(
                name = "invalidBadge",
                type = "BBooleanWritable",
                defaultValue = "new BBooleanWritable()",
                flags = 1
        )
})

public abstract class BReaderProperty extends BComponent
{

    // The default is BStatus.ok, so a new reader reports a normal status until a caller sets
    // another one; faultCause below starts empty to match.
    public static final Property status = newProperty(75, BStatus.ok, null);
    public BStatus getStatus() { return (BStatus) get(status); }
    public void setStatus(BStatus v) { set(status, v, null); }

    public static final Property faultCause = newProperty(67, "", null);
    public String getFaultCause() { return getString(faultCause); }
    public void setFaultCause(String v) { setString(faultCause, v, null); }

    public static final Property enabled = newProperty(8, true, null);
    public boolean getEnabled() { return getBoolean(enabled); }
    public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

    // currentBadgeRead carries a different flags value from lastBadgeRead (3 against 11), so the
    // two string slots are not handled alike even though both default to an empty string.
    public static final Property currentBadgeRead = newProperty(3, "", null);
    public String getCurrentBadgeRead() { return getString(currentBadgeRead); }
    public void setCurrentBadgeRead(String v) { setString(currentBadgeRead, v, null); }

    public static final Property lastBadgeRead = newProperty(11, "", null);
    public String getLastBadgeRead() { return getString(lastBadgeRead); }
    public void setLastBadgeRead(String v) { setString(lastBadgeRead, v, null); }

    // BNameList.DEFAULT is the list of possible formats before any badge has been read.
    public static final Property lastBadgePossibleFormats = newProperty(7, BNameList.DEFAULT, null);
    public BNameList getLastBadgePossibleFormats() { return (BNameList) get(lastBadgePossibleFormats); }
    public void setLastBadgePossibleFormats(BNameList v) { set(lastBadgePossibleFormats, v, null); }

    // Starts at BBadgeActivity.unknown, so the slot holds a defined activity before the first
    // read.
    public static final Property lastBadgeActivity = newProperty(3, BBadgeActivity.unknown, null);
    public BBadgeActivity getLastBadgeActivity() { return (BBadgeActivity) get(lastBadgeActivity); }
    public void setLastBadgeActivity(BBadgeActivity v) { set(lastBadgeActivity, v, null); }

    public static final Property lastPersonName = newProperty(3, "", null);
    public String getLastPersonName() { return getString(lastPersonName); }
    public void setLastPersonName(String v) { setString(lastPersonName, v, null); }

    public static final Property lastPersonId = newProperty(3, BUuid.DEFAULT, null);
    public BUuid getLastPersonId() { return (BUuid) get(lastPersonId); }
    public void setLastPersonId(BUuid v) { set(lastPersonId, v, null); }

    // Holds a BNumericWritable point component, not a plain number, so other points can link to
    // it; setLastLocationId replaces the whole point.
    public static final Property lastLocationId = newProperty(1, new BNumericWritable(), null);
    public BNumericWritable getLastLocationId() { return (BNumericWritable) get(lastLocationId); }
    public void setLastLocationId(BNumericWritable v) { set(lastLocationId, v, null); }

    // The facets give validateTime the unit second and 3 decimal places, so a value of 0.25 is
    // shown as 0.250 seconds.
    public static final Property validateTime = newProperty(1, new BStatusNumeric(),
            BFacets.makeNumeric(UnitDatabase.getUnit("second"), 3));
    public BStatusNumeric getValidateTime() { return (BStatusNumeric) get(validateTime); }
    public void setValidateTime(BStatusNumeric v) { set(validateTime, v, null); }

    // The facet names workbench:ToStringFE as the field editor for this slot, and BAbsTime.DEFAULT
    // stays in place until a validation time is written.
    public static final Property validateTimestamp = newProperty(1, BAbsTime.DEFAULT,
            BFacets.make(BFacets.FIELD_EDITOR, "workbench:ToStringFE"));
    public BAbsTime getValidateTimestamp() { return (BAbsTime) get(validateTimestamp); }
    public void setValidateTimestamp(BAbsTime v) { set(validateTimestamp, v, null); }

    // validBadge and invalidBadge are separate BBooleanWritable points rather than one shared
    // flag, so each can be linked or driven on its own.
    public static final Property validBadge = newProperty(1, new BBooleanWritable(), null);
    public BBooleanWritable getValidBadge() { return (BBooleanWritable) get(validBadge); }
    public void setValidBadge(BBooleanWritable v) { set(validBadge, v, null); }

    public static final Property invalidBadge = newProperty(1, new BBooleanWritable(), null);
    public BBooleanWritable getInvalidBadge() { return (BBooleanWritable) get(invalidBadge); }
    public void setInvalidBadge(BBooleanWritable v) { set(invalidBadge, v, null); }

///////////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType( BReaderProperty.class );

    // Each subclass decides how an alarm is raised from a badge event. The arguments carry the
    // activity, the badge string, the person's name, a message and the person's id, and each
    // implementation defines what its boolean result means.
    public abstract boolean makeAlarm( BBadgeActivity activity, String badgeRead, String personName, String message, BUuid personId );

    // Returns the device this reader belongs to, as the subclass chooses it.
    public abstract BDevice getDevice();

    // Returns the function tied to this reader only as a plain BObject, so a caller has to check
    // its type before using it as anything narrower.
    public abstract BObject getFunction();
    
}
