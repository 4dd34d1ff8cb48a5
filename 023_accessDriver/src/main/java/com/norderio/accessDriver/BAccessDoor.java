/*
 * Models an access-control door that lives under an access point device extension and owns a
 * strike, a door sensor, exit-request points and, on two-reader modules, a card reader. `init`
 * fills in default child points and gives the door instance 1 or 2, whichever a sibling door has
 * not taken. `getInitialAddress` turns that instance into starting addresses for the child points.
 * `checkAdd` allows one strike and one sensor per door and requires a license for ADA points; it
 * throws on a live edit but only logs while decoding. The lifecycle callbacks keep BACnet points
 * and the device's general-use points in step with the children, and the `manualOverride` action
 * drives the strike.
 */
package com.norderio.accessDriver;

import com.tridium.entsecDriver.BAbstractDoor;
import com.tridium.nrio.messages.NrioMessageConst;
import com.tridium.nrio.points.BNrioPointDeviceExt;
import com.norderio.accessDriver.enums.BOverrideEnum;
import com.norderio.accessDriver.points.AccessPointDeviceExtUtil;
import com.norderio.accessDriver.points.BAccessProxyExt;
import com.norderio.accessDriver.points.BIAccessPointDeviceExt;

import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.control.BBooleanPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.license.Feature;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties
(
        {
        @NiagaraProperty
                (
                        name = "status",
                        type = "BStatus",
                        defaultValue = "BStatus.ok",
                        flags = 75
                )
        ,
        @NiagaraProperty
                (
                        name = "instance",
                        type = "int",
                        defaultValue = "0",
                        flags = 69
                )
        }
)

@NiagaraAction
(
        name = "manualOverride",
        parameterType = "BTimedOverride",
        defaultValue = "new BTimedOverride()",
        flags = 2048
)

public class BAccessDoor
        extends BAbstractDoor
        implements NrioMessageConst, AccessContainer, BIPointFolder, BIStatus
{
    //region Property "status"

    /**
     * Slot for the {@code status} property.
     *
     * @see #getStatus
     * @see #setStatus
     */
    public static final Property status = newProperty(75, BStatus.ok, null);

    /**
     * Get the {@code status} property.
     *
     * @see #status
     */
    @Override
    public BStatus getStatus() { return (BStatus)get(status); }

    /**
     * Set the {@code status} property.
     *
     * @see #status
     */
    public void setStatus(BStatus v) { set(status, v, null); }


    //endregion Property "status"

    //region Property "instance"

    public static final Property instance = newProperty(69, 0, null);

    // An instance of 0 means no door number has been assigned yet; `init` replaces it with 1 or 2
    // when one of those is free.
    public int getInstance()
    {
        return getInt(instance);
    }

    public void setInstance(int v)
    {
        setInt(instance, v, null);
    }

    //endregion


    //region Action "manualOverride"

    /**
     * Slot for the {@code manualOverride} action.
     *
     * @see #manualOverride(BTimedOverride parameter)
     */
    public static final Action manualOverride = newAction(2048, new BTimedOverride(), null);

    /**
     * Invoke the {@code manualOverride} action.
     *
     * @see #manualOverride
     */
    public void manualOverride(BTimedOverride parameter) { invoke(manualOverride, parameter, null); }

    //endregion Action "manualOverride"

    //region Type

    @Override
    public Type getType() { return TYPE; }

    // The type is loaded once per class, and `getType` returns it for every instance.
    public static final Type TYPE = Sys.loadType(BAccessDoor.class);

    //endregion Type

    @Override
    public void started()
    {
        // `started` does the subscription work itself only when the component starts inside an
        // already running station, for example when it is added at runtime. During station boot it
        // does nothing, and the work waits for `stationStarted`.
        if (Sys.isStationStarted())
            stationStarted();
    }

    // Called directly by `started` after boot, and otherwise through the standard station-started
    // callback. Either way `initSubscriptions` runs for this door once the station is running.
    public void stationStarted()
    {
        StatusSubscriber.initSubscriptions(this);
    }

    //region points

    public void init(BIAccessDevice device, BIAccessPointDeviceExt ext)
    {
        // only initialize once the station is running and init has not been suppressed
        if (!Sys.isStationStarted() || skipInit)
            return;

        // Only a two-reader module gets a reader.
        boolean addReader = device instanceof BAccess2ReaderModule;
        boolean readersAvailable = false;

        // Any exception from the reader check is swallowed and leaves `readersAvailable` false, so
        // the door is still built, just without a reader.
        try
        {
            if (addReader)
            {

                BAccessReader reader = new BAccessReader();
                // The probe reader goes through the extension's add rules under the name "unknown"
                // only to test whether another reader is allowed. The probe is never added; a
                // fresh reader is built further down.
                AccessPointDeviceExtUtil.checkAdd((BNrioPointDeviceExt)ext, "unknown", reader, 0, null, null);
                readersAvailable = true;
            }
        }
        catch (Exception e)
        {
        }

        // Instance 1 is preferred over 2. For example, if a sibling already uses 1, this door gets
        // 2. If both are used, the instance stays 0 and every address from `getInitialAddress` is
        // 0.
        if (getInstance() == 0)
        {
            // assign the first door instance number not yet used by a sibling door
            BComponent parent = (BComponent)ext;
            boolean oneFree = true;
            boolean twoFree = true;

            // This door, if it is already a child, still reports 0 here and so never blocks a
            // number.
            BAccessDoor[] doors = (BAccessDoor[])parent.getChildren(BAccessDoor.class);

            for (int i = 0; i < doors.length; i++)
            {
                if (doors[i].getInstance() == 1)
                    oneFree = false;
                else if (doors[i].getInstance() == 2)
                    twoFree = false;
            }

            if (oneFree)
                setInstance(1);
            else if (twoFree)
                setInstance(2);
        }

        // Slot names come from lexicon text escaped for use as slot paths. A child is added only
        // when that slot is missing, so running init again does not duplicate or replace points.
        if (get(SlotPath.escape(BAccessNetwork.lex.getText("exitRequest"))) == null)
            add(SlotPath.escape(BAccessNetwork.lex.getText("exitRequest")), new BAccessRex());

        if (get(SlotPath.escape(BAccessNetwork.lex.getText("sensor"))) == null)
            add(SlotPath.escape(BAccessNetwork.lex.getText("sensor")), new BAccessSdi());

        if (get(SlotPath.escape(BAccessNetwork.lex.getText("strike"))) == null)
            add(SlotPath.escape(BAccessNetwork.lex.getText("strike")), new BAccessStrike());

        if (readersAvailable)
        {
            BAccessReader reader = new BAccessReader();
            // The reader takes a free instance number from the device extension. That number is
            // formatted into the lexicon `reader` text to build the slot name, so instance 3
            // produces a name containing "3".
            reader.setAvailableInstance((BPointDeviceExt)ext);

            String instance = "" + reader.getInstance();
            if (get(SlotPath.escape(BAccessNetwork.lex.getText("reader", new Object[] { instance }))) == null)
                add(SlotPath.escape(BAccessNetwork.lex.getText("reader", new Object[] { instance })), reader);
        }
    }

    // Door 1 maps strike 1, sensor 1, exit request 2. Door 2 maps strike 2, sensor 3, exit request
    // 4. ADA points, unknown point types and doors with any other instance all get 0.
    public int getInitialAddress(BBooleanPoint point)
    {
        int doorInstance = getInstance();
        int strikeInstance = 0;
        int sensorInstance = 0;
        int exitRequestInstance = 0;

        if (doorInstance == 1)
        {
            strikeInstance = 1;
            sensorInstance = 1;
            exitRequestInstance = 2;
        }
        else if (doorInstance == 2)
        {
            strikeInstance = 2;
            sensorInstance = 3;
            exitRequestInstance = 4;
        }

        if (point instanceof BAccessStrike)
            return strikeInstance;
        else if (point instanceof BAccessSdi)
            return sensorInstance;
        else if (point instanceof BAccessAda)
            return 0;
        else if (point instanceof BAccessRex)
        {
            // When the door already holds more than one exit request, a REX point gets 0 instead
            // of the door's fixed REX address.
            if (getChildren(BAccessRex.class).length > 1)
                return 0;
            else
                return exitRequestInstance;
        }

        return 0;
    }
    //endregion

    //region lifecycle

    /**
     * @hidden
     */
    @Override
    public void checkAdd(String name, BValue value, int flags, BFacets facets, Context context)
    {
        // The parent checks run first; the door-specific rules below are applied only while the
        // component is running.
        super.checkAdd(name, value, flags, facets, context);

        if (!isRunning())
            return;

        if (value instanceof BAccessReader)
        {
            // Readers are checked against the parent extension's own add rules, not the door's.
            AccessPointDeviceExtUtil.checkAdd((BNrioPointDeviceExt)getParent(), name, value, flags, facets, context);
        }
        else if (value instanceof BAccessStrike)
        {
            BAccessStrike strike = (BAccessStrike)value;
            // The count is taken before the new value is added, so any existing strike blocks a
            // second one. During decoding the check only warns, so a saved configuration that
            // breaks the rule still loads.
            if (getChildren(BAccessStrike.class).length > 0)
            {
                if (context != Context.decoding)
                    throw new LocalizableRuntimeException("accessDriver", "Only 1 Strike per Door allowed");
                else
                    Logger.getLogger("AccessNetwork").warning("Only 1 Strike per Door allowed");
            }
        }
        else if (value instanceof BAccessSdi)
        {
            BAccessSdi sensor = (BAccessSdi)value;
            if (getChildren(BAccessSdi.class).length > 0)
            {
                if (context != Context.decoding)
                    throw new LocalizableRuntimeException("accessDriver", "Only 1 Sensor per Door allowed");
                else
                    Logger.getLogger("AccessNetwork").warning("Only 1 Sensor per Door allowed");
            }
        }
        else if (value instanceof BAccessAda)
        {
            // The ADA option counts as licensed only when the accessControl feature carries an
            // `ada` attribute whose value is not "false". A missing attribute is treated the same
            // as "false".
            Feature accessControl = Sys.getLicenseManager().getFeature("tridium", "accessControl");
            String ada = (String)accessControl.get("ada");

            if (ada != null)
            {
                if (ada.equals("false"))
                {
                    if (context != Context.decoding)
                        throw new LocalizableRuntimeException("accessDriver", "ADA option is unlicensed");
                    else
                        Logger.getLogger("AccessNetwork").warning("ADA option is unlicensed");
                }
            }
            else if (context != Context.decoding)
            {
                throw new LocalizableRuntimeException("accessDriver", "ADA option is unlicensed");
            }
            else
                Logger.getLogger("AccessNetwork").warning("ADA option is unlicensed");
        }
    }

    /**
     * Handle manual override actions
     */
    public void doManualOverride(BTimedOverride override, Context cx)
    {
        // Every override type ends at the strike, so a door without a strike rejects the action
        // before anything changes.
        if (getStrike() == null)
            throw new IllegalStateException("Strike is required to Manually Override Door");

        // `pickTime` uses the requested open time and marks the activation as an emergency
        // override. `quickOpen` uses the fixed quick-open time, and `openDoorOnce` uses one day.
        // `pickLockTime` starts a lockout schedule on the strike and returns without an exit
        // request. Any other value sends the activation with its default time.
        BOverrideEnum overrideType = override.getOverrideType();
        BRexActivation rexActivation = new BRexActivation();
        if (overrideType.equals(BOverrideEnum.pickTime))
        {
            rexActivation.setTime(override.getDoorOpenTime());
            rexActivation.setEmergencyOverride(true);
        }
        else if (overrideType.equals(BOverrideEnum.quickOpen))
        {
            rexActivation.setTime(BTimedOverride.quickOpenTime);
        }
        else if (overrideType.equals(BOverrideEnum.openDoorOnce))
        {
            rexActivation.setTime(BRelTime.DAY);
        }
        else if (overrideType.equals(BOverrideEnum.pickLockTime))
        {
            getStrike().doLockOutSchedule(override.getDoorOpenTime(), cx);
            return;
        }
        rexActivation.setIsManualOverride(true);

        // A non-empty owner names the authorization. Otherwise the invoking user's name is used
        // through the lexicon, and when the context is null no authorization is set at all.
        if (override.getOwner().length() > 0)
            rexActivation.setAuthorization(override.getOwner());
        else if (cx != null)
            rexActivation.setAuthorization(BAccessNetwork.lex.getText("userAuthorization", new Object[] { cx.getUser() }));

        getStrike().doExitRequest(rexActivation);
    }

    /**
     * If the added property is a component, add its BACnet points and refresh the device's general use points
     *
     * @hidden
     */
    @Override
    public void added(Property property, Context context)
    {
        // Runs for every added slot, but only component values lead to BACnet and general-use
        // point work.
        super.added(property, context);

        if (!isRunning())
            return;

        BValue val = get(property);
        if (val instanceof BComponent)
        {
            AccessBacnetUtil.addBacnetPoints((BComponent)val);
            ((BIAccessDevice)getDevice()).fixGeneralUsePoints();
        }

        if (val instanceof BAccessReader)
        {
            BAccessReader reader = (BAccessReader)val;
            // A new reader gets its links set up as soon as it is added.
            reader.initLinks();
        }
    }

    /* (non-Javadoc)
     * @see javax.baja.sys.BComponent#descendantsStarted()
     */
    public void descendantsStarted() throws Exception
    {
        // The children are processed only once the parent extension reports that its descendants
        // have started. Readers that are in fault at that point are removed instead of being
        // linked.
        if ((getParent() instanceof BIAccessPointDeviceExt) && ((BIAccessPointDeviceExt)getParent()).hasDescendantsStarted())
        {
            // `getChildren` returns an array, so removing a reader inside the loop does not
            // disturb the iteration.
            BComponent[] children = getChildren(BComponent.class);
            for (int i = 0; i < children.length; i++)
            {
                BComponent val = children[i];
                AccessBacnetUtil.addBacnetPoints(val);
                if (val instanceof BAccessReader)
                {
                    BAccessReader reader = (BAccessReader)val;
                    if (reader.getStatus().isFault())
                        remove(reader.getName());
                    else
                        reader.initLinks();
                }
            }
            ((BIAccessDevice)getDevice()).fixGeneralUsePoints();
        }
    }

    /**
     * If the removed property is a component, remove its BACnet points
     */
    public void checkRemove(Property property, Context cx)
    {
        // When not running, nothing is removed.
        if (!isRunning())
            return;
        BValue oldValue = get(property);
        if (oldValue instanceof BComponent)
        {
            // The BACnet name joins the grandparent's display name, this door's display name and
            // the slot's default display name with dots. For example, "Dev1", "Door1" and "Strike"
            // give "Dev1.Door1.Strike".
            String oldName = getParent().getParent().getDisplayName(cx) + "." + getDisplayName(cx) + "." + property.getDefaultDisplayName(cx);
            AccessBacnetUtil.removeBacnetPoints(oldName);
        }
    }

    /**
     * If the removed property is a component, refresh the device's general use points
     *
     * @hidden
     */
    public void removed(Property property, BValue oldValue, Context cx)
    {
        if (!isRunning())
            return;

        // The old value is passed in because the slot is already gone by the time this runs.
        if (oldValue instanceof BComponent)
            ((BIAccessDevice)getDevice()).fixGeneralUsePoints();
    }

    // Renames are forwarded to the shared utility after the base handling.
    @Override
    public void renamed(Property property, String oldName, Context context)
    {
        super.renamed(property, oldName, context);

        AccessPointDeviceExtUtil.renamed(this, property, oldName, context);
    }

    //endregion

    public BAccessStrike getStrike()
    {
        // Returns the first strike child, or null when the door has none; `checkAdd` normally
        // keeps it to at most one.
        Object[] children = getChildren(BAccessStrike.class);
        if (children.length > 0)
        {
            return (BAccessStrike)children[0];
        }

        return null;
    }

    // Returns an empty array when the door has no exit-request children.
    public BAccessRex[] getExitRequests()
    {
        return (BAccessRex[])getChildren(BAccessRex.class);
    }

    public BAccessRelay[] getRelays()
    {
        return (BAccessRelay[])getChildren(BAccessRelay.class);
    }

    public BAccessBacnetOutput[] getBacnetOutputs()
    {
        return (BAccessBacnetOutput[])getChildren(BAccessBacnetOutput.class);
    }

    public BAccessSdi getSensor()
    {
        // Returns the first sensor child, or null when there is none.
        Object[] children = getChildren(BAccessSdi.class);
        if (children.length > 0)
        {
            return (BAccessSdi)children[0];
        }

        return null;
    }

    public String toStatusString(Context cx)
    {
        // The result is the door status, then the strike's out value, then the sensor's out value,
        // each followed by a space. Each value is formatted with that point's own facets, and a
        // missing point is simply left out.
        StringBuffer sb = new StringBuffer();
        sb.append(getStatus()).append(" ");
        if (getStrike() != null)
        {
            sb.append(((BStatusValue)getStrike().get(getStrike().getOutProperty())).getValueValue().toString(getStrike().getFacets()));
            sb.append(" ");
        }
        if (getSensor() != null)
        {
            sb.append(((BStatusValue)getSensor().get(getSensor().getOutProperty())).getValueValue().toString(getSensor().getFacets()));
            sb.append(" ");
        }
        return sb.toString();
    }

    public String getRecordDisplayName(Context cx)
    {
        return getDisplayName(cx);
    }

    // A door can be placed only directly under an access point device extension.
    public boolean isParentLegal(BComponent parent)
    {
        return parent instanceof BIAccessPointDeviceExt;
    }

    /**
     * @hidden
     */
    @Override
    public AgentList getAgents(Context cx)
    {
        AgentList list = super.getAgents(cx);
        // Puts the wire sheet first in the view list.
        list.toTop("wiresheet:WireSheet");
        return list;
    }

    //region BIAccess

    public BDevice getDevice()
    {
        // `getDevice` walks up the parents until it reaches a device. The door must be mounted
        // under a device: with none above it, the walk reaches a null parent and throws
        // NullPointerException. `getDeviceExt` and `getNetwork` below work the same way.
        BComplex parent = getParent();
        while (!(parent instanceof BDevice))
            parent = parent.getParent();

        return (BDevice)parent;
    }

    @Override
    public BPointDeviceExt getDeviceExt()
    {
        BComplex parent = getParent();
        while (!(parent instanceof BPointDeviceExt))
            parent = parent.getParent();

        return (BPointDeviceExt)parent;
    }

    public BDeviceNetwork getNetwork()
    {
        BComplex parent = getParent();
        while (!(parent instanceof BDeviceNetwork))
            parent = parent.getParent();

        return (BDeviceNetwork)parent;
    }
    //endregion

    //region Bee

    public String getDescription(Context cx)
    {
        return getDisplayName(cx);
    }

    public String getDeviceDisplayName(Context cx)
    {
        return getDevice().getDisplayName(cx);
    }

    public String getStatusString(Context cx)
    {
        return toStatusString(cx);
    }

    //endregion Bee

    //region AccessContainer

    public Type getProxyExtType() { return BAccessProxyExt.TYPE; }

    // The door itself serves as the point-folder type.
    public Type getPointFolderType() { return TYPE; }

    //endregion

    //region BIcon

    public BIcon getIcon() { return ICON; }

    // The icon is created once and shared by all doors.
    public static final BIcon ICON = BIcon.std("door.png");

    //endregion

    private boolean skipInit;

    // Once called, every later `init` on this object returns straight away; nothing in this class
    // clears the flag.
    public void skipInit()
    {
        this.skipInit = true;
    }
}
