package com.norderio.analytics.license;

import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BMonth;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Component holding the subscription expiry date and the settings for an alarm raised ahead of
 * that expiry.
 */
@NiagaraType
@NiagaraProperties({
        // The annotations declare the slots; the generated slot code below follows them and must
        // stay in step when a property changes.
        @NiagaraProperty(
                name = "alarmExpiryReminder",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "alarmBeforeDays",
                type = "int",
                defaultValue = "30",
                facets = {
                        @Facet(
                                name = "BFacets.MIN",
                                value = "1"
                        ),
                        @Facet(
                                name = "BFacets.MAX",
                                value = "180"
                        )
                }
        ),
        @NiagaraProperty(
                name = "alarmSourceInfo",
                type = "BAlarmSourceInfo",
                defaultValue = "initAlarmSourceInfo()"
        ),
        @NiagaraProperty(
                name = "dateOfExpiration",
                type = "BAbsTime",
                defaultValue = "BAbsTime.make(2017,BMonth.july,24)",
                flags = 3
        )
})
public class BAnalyticsSubscription extends BComponent {
    //region Property "alarmExpiryReminder"

    /**
     * Slot for the {@code alarmExpiryReminder} property.
     *
     * @see #getAlarmExpiryReminder
     * @see #setAlarmExpiryReminder
     */
    public static final Property alarmExpiryReminder = newProperty(0, false, null);

    /**
     * Get the {@code alarmExpiryReminder} property.
     *
     * @see #alarmExpiryReminder
     */
    public boolean getAlarmExpiryReminder() {
        return getBoolean(alarmExpiryReminder);
    }

    /**
     * Set the {@code alarmExpiryReminder} property.
     *
     * @see #alarmExpiryReminder
     */
    public void setAlarmExpiryReminder(boolean v) {
        setBoolean(alarmExpiryReminder, v, null);
    }

    //endregion

    //region Property "alarmBeforeDays"

    /**
     * Slot for the {@code alarmBeforeDays} property.
     *
     * @see #getAlarmBeforeDays
     * @see #setAlarmBeforeDays
     */
    public static final Property alarmBeforeDays = newProperty(0, 30,
            BFacets.make(BFacets.make("min", 1), BFacets.make("max", 180)));

    /**
     * Get the {@code alarmBeforeDays} property.
     *
     * @see #alarmBeforeDays
     */
    public int getAlarmBeforeDays() {
        return getInt(alarmBeforeDays);
    }

    /**
     * Set the {@code alarmBeforeDays} property.
     *
     * @see #alarmBeforeDays
     */
    public void setAlarmBeforeDays(int v) {
        // The 1 to 180 range comes from slot facets, which guide editors; this setter stores any
        // int as given.
        setInt(alarmBeforeDays, v, null);
    }

    //endregion

    //region Property "alarmSourceInfo"

    /**
     * Slot for the {@code alarmSourceInfo} property.
     *
     * @see #getAlarmSourceInfo
     * @see #setAlarmSourceInfo
     */
    public static final Property alarmSourceInfo = newProperty(0, initAlarmSourceInfo(), null);

    /**
     * Get the {@code alarmSourceInfo} property.
     *
     * @see #alarmSourceInfo
     */
    public BAlarmSourceInfo getAlarmSourceInfo() {
        return (BAlarmSourceInfo) get(alarmSourceInfo);
    }

    /**
     * Set the {@code alarmSourceInfo} property.
     *
     * @see #alarmSourceInfo
     */
    public void setAlarmSourceInfo(BAlarmSourceInfo v) {
        set(alarmSourceInfo, v, null);
    }

    //endregion

    //region Property "dateOfExpiration"

    /**
     * Slot for the {@code dateOfExpiration} property.
     *
     * @see #getDateOfExpiration
     * @see #setDateOfExpiration
     */
    public static final Property dateOfExpiration = newProperty(3, BAbsTime.make(2017, BMonth.july, 24), null);

    /**
     * Get the {@code dateOfExpiration} property.
     *
     * @see #dateOfExpiration
     */
    public BAbsTime getDateOfExpiration() {
        return (BAbsTime) get(dateOfExpiration);
    }

    /**
     * Set the {@code dateOfExpiration} property.
     *
     * @see #dateOfExpiration
     */
    public void setDateOfExpiration(BAbsTime v) {
        set(dateOfExpiration, v, null);
    }

    //endregion

    //region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    // Type registration must run after the static Property fields above are created, since loading
    // reflects over the slots.
    public static final Type TYPE = Sys.loadType(BAnalyticsSubscription.class);
    //endregion

    private static BAlarmSourceInfo initAlarmSourceInfo() {
        BAlarmSourceInfo info = new BAlarmSourceInfo();
        // Offnormal text marks an expired subscription; normal and fault use their own lexicon
        // keys.
        info.setToOffnormalText(BFormat.make("%lexicon(analytics:subscription.expired)%"));
        info.setToNormalText(BFormat.make("%lexicon(analytics:subscription.normal)%"));
        info.setToFaultText(BFormat.make("%lexicon(analytics:subscription.fault)%"));
        return info;
    }

}
