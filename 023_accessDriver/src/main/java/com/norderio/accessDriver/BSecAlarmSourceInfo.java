package com.norderio.accessDriver;

import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Alarm source info whose alarmClass uses the security alarm class field editor.
 */
@NiagaraType
@NiagaraProperty(
        name = "alarmClass",
        type = "String",
        defaultValue = "defaultAlarmClass",
        facets = {
                @Facet("BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"entsec:SecAlarmClassFE\"))")
        },
        override = true)
public class BSecAlarmSourceInfo extends BAlarmSourceInfo {
    //region Property "alarmClass"

    /**
     * Slot for the {@code alarmClass} property.
     * The Alarm Class String must match the name of an Alarm Class
     * lexically defined in the Alarm Service. The Alarm Class is
     * responsible for routing alarms and event notifications
     * based on the Alarm State transitions.
     * @see BSecAlarmSourceInfo#getAlarmClass
     * @see BSecAlarmSourceInfo#setAlarmClass
     */
    public static final Property alarmClass = newProperty(0, "defaultAlarmClass", BFacets.make("fieldEditor", BString.make("entsec:SecAlarmClassFE")));

    //endregion Property "alarmClass"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSecAlarmSourceInfo.class);

    //endregion Type

    public static BSecAlarmSourceInfo make(BAlarmSourceInfo info)
    {
        // Copies every property of the given info by slot; the source must share those slots with
        // this type.
        BSecAlarmSourceInfo secInfo = new BSecAlarmSourceInfo();
        Property[] props = info.getPropertiesArray();
        for (int i = 0; i < props.length; i++)
        {
            secInfo.set(props[i], info.get(props[i]));
        }
        return secInfo;
    }

    // Walks up the parents to the nearest BIAccessDevice; returns "" when the root is reached
    // without one. Assumes this info has a parent.
    public String getDeviceDisplayName(Context cx)
    {
        BComponent parent = (BComponent)getParent();
        while (!(parent instanceof BIAccessDevice))
        {
            if (parent.getParent() == null)
            {
                return "";
            }
            parent = (BComponent)parent.getParent();
        }
        return parent.getDisplayName(cx);
    }
}
