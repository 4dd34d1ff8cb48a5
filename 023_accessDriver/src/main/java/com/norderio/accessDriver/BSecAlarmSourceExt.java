/*
 * Alarm source extension that hands alarm control to its alarm class when that class, looked up by
 * name in the alarm service, implements BIAlarmSourceController. While that holds, links into
 * alarmInhibit are removed and the controller drives the inhibit, and the controller's metadata
 * defaults become flagged dynamic properties whose changed values are recorded in metaData.
 * checkControl sets the shared externalControl field, and handleInhibit and handleMetaData read
 * it, so the three run in that order from started and again when alarmClass changes. Alarm
 * checking is skipped while alarmClass names the off alarm class.
 */
package com.norderio.accessDriver;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        // Overrides alarmInhibit, timeDelay and alarmClass with custom field editors; timeDelay is
        // capped at 60*60*1000-1000 = 3,599,000 ms, one second short of an hour.
        @NiagaraProperty(
                name = "alarmInhibit",
                type = "BStatusBoolean",
                defaultValue = "new BStatusBoolean(false)",
                facets = {
                        @Facet(name="BFacets.FIELD_EDITOR",
                                value="\"entsec:SmartScheduleLinkFE\"")},
                override = true),
        @NiagaraProperty(
                name = "timeDelay",
                type = "BRelTime",
                defaultValue = "BRelTime.DEFAULT",
                facets = {
                        @Facet("BFacets.make(BFacets.MAX, BRelTime.make(60*60*1000-1000), " +
                        "BFacets.MIN, BRelTime.make(0), " +
                        "BFacets.SHOW_MILLISECONDS, BBoolean.FALSE)")},
                override = true),
        @NiagaraProperty(
                name = "alarmClass",
                type = "String",
                defaultValue = "defaultAlarmClass",
                facets = {
                        @Facet("BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"entsec:SecAlarmClassFE\"))")},
                override = true)
})
public class BSecAlarmSourceExt extends BAlarmSourceExt {
    //region Property "alarmInhibit"

    /**
     * Slot for the {@code alarmInhibit} property.
     * @see BSecAlarmSourceExt#getAlarmInhibit
     * @see BSecAlarmSourceExt#setAlarmInhibit
     */
    public static final Property alarmInhibit = newProperty(0, new BStatusBoolean(false), BFacets.make("fieldEditor","entsec:SmartScheduleLinkFE"));

    //endregion Property "alarmInhibit"


    //region Property "timeDelay"

    /**
     * Slot for the {@code timeDelay} property.
     * @see BRelTime
     * @see BSecAlarmSourceExt#getTimeDelay
     * @see BSecAlarmSourceExt#setTimeDelay
     */
    public static final Property timeDelay = newProperty(0, BRelTime.DEFAULT, BFacets.make("max", BRelTime.make(3599000), "min", BRelTime.make(0), "showMilliseconds", BBoolean.FALSE));

    //endregion Property "timeDelay"

    //region Property "alarmClass"

    /**
     * Slot for the {@code alarmClass} property.
     * The Alarm Class String must match the name of an Alarm Class
     * lexically defined in the Alarm Service. The Alarm Class is
     * responsible for routing alarms and event notifications
     * based on the Alarm State transitions.
     * @see BSecAlarmSourceExt#getAlarmClass
     * @see BSecAlarmSourceExt#setAlarmClass
     */
    public static final Property alarmClass = newProperty(0, "defaultAlarmClass", BFacets.make("fieldEditor", BString.make("entsec:SecAlarmClassFE")));

    //endregion Property "alarmClass"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSecAlarmSourceExt.class);

    //endregion Type

    private boolean externalControl;

    // Base startup runs first; control is then decided before inhibit and metadata handling, which
    // both branch on externalControl.
    public void started() throws Exception {
        super.started();
        checkControl();
        handleInhibit();
        handleMetaData();
    }

    // An alarm class name the service cannot resolve comes back as null, fails the instanceof test
    // and counts as not externally controlled.
    public void checkControl() {
        BAlarmService alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
        BAlarmClass ac = alarmService.lookupAlarmClass(getAlarmClass());

        if ((ac instanceof BIAlarmSourceController)) {
            externalControl = true;
        } else {
            // Only when leaving external control and with nothing linked into alarmInhibit is it
            // reset to a new BStatusBoolean, so a value the controller set does not linger.
            if ((externalControl) && (getLinks(alarmInhibit).length == 0)) {
                setAlarmInhibit(new BStatusBoolean());
            }
            externalControl = false;
        }
    }

    public void handleInhibit() {
        if (externalControl) {
            // Links into alarmInhibit are removed by name before the controller takes over, so no
            // link keeps writing the slot.
            BLink[] links = getLinks(alarmInhibit);
            for (int i = 0; i < links.length; i++) {
                remove(links[i].getName());
            }

            getAlarmSourceController().controlAlarmInhibit(this);

            // Bit 0x1 is set on alarmInhibit while controlled; the else branch clears it with mask
            // 0xFFFFFFFE.
            setFlags(alarmInhibit, getFlags(alarmInhibit) | 0x1);
        } else {
            setFlags(alarmInhibit, getFlags(alarmInhibit) & 0xFFFFFFFE);
        }
    }

    public void handleMetaData()
    {
        if (externalControl)
        {
            // Bit 0x4 is set on metaData while controlled and cleared with mask 0xFFFFFFFB
            // otherwise.
            setFlags(metaData, getFlags(metaData) | 0x4);

            BIAlarmSourceController c = getAlarmSourceController();
            BFacets facets = c.getMetaDataDefaults();
            String[] keys = facets.list();
            for (int i = 0; i < keys.length; i++) {
                BValue v = (BValue)facets.get(keys[i]);
                Property p = getProperty(keys[i]);
                // A key with no slot becomes a dynamic property flagged 0x10000000, seeded from a
                // value already in metaData if present, else from the controller default.
                if (p == null) {
                    if (getMetaData().get(keys[i]) != null) {
                        add(keys[i], (BValue)getMetaData().get(keys[i]), 0x10000000);
                    }
                    else {
                        add(keys[i], v, 0x10000000);
                    }
                } else {
                    // Existing slots get the same 0x10000000 mark that the else branch later looks
                    // for with isUserDefined1.
                    if (!Flags.isUserDefined1(this, p)) {
                        setFlags(p, getFlags(p) | 0x10000000);
                    }
                    // metaData keeps only values that differ from the defaults; a value equal to
                    // its default has its metaData entry removed, so default 5 with slot value 5
                    // drops the key.
                    if ((getMetaData().get(keys[i]) != null) && (get(keys[i]).equals(v))) {
                        setMetaData(BFacets.makeRemove(getMetaData(), keys[i]));
                    }
                    else
                    {
                        // The recorded value, or the default when none is recorded, is compared
                        // with the slot; default 5 and slot 7 stores 7.
                        if (!getMetaData().get(keys[i], v).equals(get(keys[i]))) {
                            setMetaData(BFacets.make(getMetaData(), BFacets.make(keys[i], (BIDataValue)get(keys[i]))));
                        }
                    }
                }
            }
            // The controller is told about metadata only after every key has been synchronised.
            getAlarmSourceController().controlMetaDataChange(this);
        } else {
            setFlags(metaData, getFlags(metaData) & 0xFFFFFFFB);
            // Without a controller, each dynamic property carrying the mark is removed along with
            // its metaData entry.
            Property[] props = getDynamicPropertiesArray();
            for (int i = 0; i < props.length; i++)
            {
                if (Flags.isUserDefined1(this, props[i]))
                {
                    setMetaData(BFacets.makeRemove(getMetaData(), props[i].getName()));
                    remove(props[i]);
                }
            }
        }
    }

    // The cast throws ClassCastException when the class is not a controller; the callers here call
    // this only while externalControl is true.
    public BIAlarmSourceController getAlarmSourceController()
    {
        BAlarmService alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
        return (BIAlarmSourceController)alarmService.lookupAlarmClass(getAlarmClass());
    }

    // Changes before the component is running are ignored, since started runs the same steps.
    public void changed(Property p, Context cx)
    {
        super.changed(p, cx);

        if (!isRunning()) {
            return;
        }
        // A new alarm class reruns the whole control sequence and then executePoint.
        if (p.equals(alarmClass)) {
            checkControl();
            handleInhibit();
            handleMetaData();
            executePoint();
        } else if (p.isDynamic()) {
            handleMetaData();
        }
    }

    // Alarms are not evaluated at all while alarmClass equals the off alarm class name.
    protected void checkAlarms(BStatusValue out)
    {
        if (getAlarmClass().equals(BOffAlarmClass.getAlarmClassName())) {
            return;
        }
        super.checkAlarms(out);
    }

    protected boolean isExternallyControlled() {
        return externalControl;
    }
}
