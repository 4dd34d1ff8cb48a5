/*
 * Grants timed elevator floor access. Each child reader's accessValidated is linked to this
 * component's accessValidated by initLinks. doAccessValidated sets out to true on each child
 * BAccessFloor listed in the validation info, then schedules the hidden lockup action after
 * floorEnabledTime. The pending Clock ticket is the shared state: isFloorValidated reads its floor
 * list, and finishLockUpNow cancels it and runs doLockup at once. doLockup switches listed floors
 * off unless a floor's schedule holds it on. The child add and remove hooks keep BACnet points and
 * the device's general-use points in step, and the start-up callback checks the license and shows
 * the status when that check fails.
 */
package com.norderio.accessDriver;

import com.tridium.nrio.messages.NrioMessageConst;
import com.tridium.nrio.points.BNrioPointDeviceExt;
import com.norderio.accessDriver.points.AccessPointDeviceExtUtil;
import com.norderio.accessDriver.points.BAccessProxyExt;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.license.Feature;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties({
  @NiagaraProperty( //
    name = "status", //
    type = "BStatus", //
    defaultValue = "BStatus.ok", //
    flags = 67 //
  ), //

  @NiagaraProperty( //
    name = "floorEnabledTime", //
    type = "BRelTime", //
    defaultValue = "BRelTime.makeSeconds(5)", //
    facets = {
      @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.makeSeconds(0), BFacets.MAX, BRelTime.makeMinutes(59))")
    }
  ), //

  @NiagaraProperty( //
    name = "floorSelectedInput", //
    type = "BStatusBoolean", //
    defaultValue = "new BStatusBoolean()", //
    facets = { //
      @Facet( //
        name = "BFacets.FIELD_EDITOR", //
        value = "\"entsec:PointLinkChooserFE\"" //
      ), //
      @Facet( //
        name = "BFacets.TRUE_TEXT", //
        value = "BAccessNetwork.lex.getText(\"active\")" //
      ), //
      @Facet( //
        name="BFacets.FALSE_TEXT", //
        value = "BAccessNetwork.lex.getText(\"inactive\")" //
      ) //
    } //
  ), //

  @NiagaraProperty( //
    name = "logScheduleActivity", //
    type = "boolean", //
    defaultValue = "true", //
    flags = Flags.HIDDEN | Flags.READONLY //
  ), //

  @NiagaraProperty(
    name = "faultCause",
    type = "String",
    defaultValue = "",
    flags = 71
  )
})

@NiagaraActions({
  // The two actions work as a pair: accessValidated receives a BValidationInfo whose "floors" slot
  // holds a BVector of BString paths, and lockup later receives that same BVector through
  // Clock.schedule.
  @NiagaraAction( //
    name = "accessValidated", //
    parameterType = "BValidationInfo", //
    defaultValue = "new BValidationInfo()" //
  ), //

  @NiagaraAction(
    name = "lockup",
    parameterType = "BVector",
    defaultValue = "new BVector()",
    flags = Flags.HIDDEN
  )
})

public class BAccessElevator extends BComponent
        implements NrioMessageConst, AccessContainer,
        BIPointFolder, BIStatus
{

////////////////////////////////////////////////////////////////
// Property: status
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(67, BStatus.ok, null);

  /**
   * Get the {@code status} property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the {@code status} property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

////////////////////////////////////////////////////////////////
// Property: floorEnabledTime
////////////////////////////////////////////////////////////////


  public static final Property floorEnabledTime = newProperty(0, BRelTime.makeSeconds(5),
          BFacets.make("showMilliseconds", BBoolean.TRUE,
                  "min", BRelTime.makeSeconds(0),
                  "max", BRelTime.makeMinutes(59)));

  /**
   * Get the {@code FloorEnabledTime} property.
   * @see #floorEnabledTime
   */
  public BRelTime getFloorEnabledTime() { return (BRelTime)get(floorEnabledTime); }

  /**
   * Set the {@code FloorEnabledTime} property.
   * @see #floorEnabledTime
   */
  public void setFloorEnabledTime(BRelTime v) { set(floorEnabledTime, v, null); }

////////////////////////////////////////////////////////////////
// Property: floorSelectedInput
////////////////////////////////////////////////////////////////


  public static final Property floorSelectedInput = newProperty(0, new BStatusBoolean(),
          BFacets.make(
                  BFacets.make(
                          BFacets.make("fieldEditor", "entsec:PointLinkChooserFE"),
                          BFacets.make("trueText", BAccessNetwork.lex.getText("active"))
                  ),
                  BFacets.make("falseText", BAccessNetwork.lex.getText("inactive"))
          )
  );

  /**
   * Get the {@code floorSelectedInput} property.
   * @see #floorSelectedInput
   */
  public BStatusBoolean getFloorSelectedInput() { return (BStatusBoolean)get(floorSelectedInput); }

  /**
   * Set the {@code floorSelectedInput} property.
   * @see #floorSelectedInput
   */
  public void setFloorSelectedInput(BStatusBoolean v) { set(floorSelectedInput, v, null); }

////////////////////////////////////////////////////////////////
// Property: logScheduleActivity
////////////////////////////////////////////////////////////////


  public static final Property logScheduleActivity = newProperty(Flags.HIDDEN | Flags.READONLY, true, null);

  /**
   * Get the {@code LogScheduleActivity} property.
   * @see #logScheduleActivity
   */
  public boolean getLogScheduleActivity() { return getBoolean(logScheduleActivity); }

  /**
   * Set the {@code LogScheduleActivity} property.
   * @see #logScheduleActivity
   */
  public void setLogScheduleActivity(boolean v) { setBoolean(logScheduleActivity, v, null); }

////////////////////////////////////////////////////////////////
// Property: faultCause
////////////////////////////////////////////////////////////////
  public static final Property faultCause = newProperty(71, "", null);
  // Written only by fwStarted, when the accessControl feature or its elevator.limit attribute is
  // missing from the license.
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String s) { setString(faultCause, s, null); }

////////////////////////////////////////////////////////////////
// Action: accessValidated
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code accessValidated} action.
   * @see #accessValidated(BValidationInfo parameter)
   */
  public static final Action accessValidated = newAction(0, new BValidationInfo(), null);

  /**
   * Invoke the {@code accessValidated} action. It is linked from all
   * BAccessReaders under this BAccessElevator, sets the output of the
   * BAccessFloors listed in the passed BValidationInfo to true, and then
   * schedules a lockup.
   * @see #accessValidated
   */
  public void accessValidated(BValidationInfo parameter) { invoke(accessValidated, parameter, null); }

////////////////////////////////////////////////////////////////
// Action: lockup
////////////////////////////////////////////////////////////////


  public static final Action lockup = newAction(Flags.HIDDEN, new BVector(), null);

  /**
   * Invoke the {@code lockup} action.
   * @see #lockup
   */
  public void lockup(BVector parameter) { invoke(lockup, parameter, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  static public final Type TYPE = Sys.loadType(BAccessElevator.class);

  // Each call adds one new link per BAccessReader child without looking for links already present,
  // so every reader's accessValidated fires this elevator's accessValidated action.
  public void initLinks()
  {
    // A component that is not running gets no links.
    if (!isRunning())
    {
      return;
    }//end if
    BAccessReader[] readers =
            (BAccessReader[])getChildren(BAccessReader.class);

    for (int i = 0; i < readers.length; i++)
    {
      BLink link = makeLink(readers[i], BAccessReader.accessValidated,
              accessValidated, null);
      // A null name lets the framework choose a unique slot name for the link.
      add(null, link);
    }
  }//end initLinks

  public void started() throws Exception
  {
    // If the station is still starting, subscription setup waits for the framework's
    // stationStarted callback instead.
    if (Sys.isStationStarted()){
      stationStarted();
    }
  }//end started

  public void stationStarted()
  {
    StatusSubscriber.initSubscriptions(this);
  }//end stationStarted

  // Any change to floorSelectedInput while its value is true ends a pending floor hold early; with
  // no lockup pending, finishLockUpNow does nothing.
  public void changed(Property property, Context cx)
  {
    if (!isRunning())
    {
      return;
    }
    if (property.equals(floorSelectedInput))
    {
      if (getFloorSelectedInput().getValue())
      {
        finishLockUpNow();
      }
    }
  }//end changed

  /**
   * If the added value is a BComponent its points are added
   * to their respective BacNet device; an added BAccessReader
   * also gets its links initialized.
   */
  public void added(Property property, Context context)
  {
    // The base class handles the add first, even when the component is not running.
    super.added(property, context);
    if (!isRunning())
    {
      return;
    }
    BValue val = get(property);

    if (val instanceof BComponent)
    {
      AccessBacnetUtil.addBacnetPoints((BComponent)val);
    }//end if
    // A reader is also a BComponent, so it gets both its BACnet points and its links.
    if (val instanceof BAccessReader)
    {
      ((BAccessReader)val).initLinks();
    }
  }//end added

  public void checkAdd(String name, BValue value, int flags,
                       BFacets facets, Context context)

  {
    // The base check runs first and may reject the add before the reader-specific check.
    super.checkAdd(name, value, flags, facets, context);
    if (!isRunning())
    {
      return;
    }
    if (value instanceof BAccessReader)
    {
      // Assumes the parent is a BNrioPointDeviceExt; the cast fails for any other parent.
      AccessPointDeviceExtUtil.checkAdd((BNrioPointDeviceExt)getParent(),
              name, value, flags, facets, context);
    }
  }//end checkAdd

  /**
   * if the removed value is a BComponent then we will need
   * to remove all of its points from their respective BacNet
   * devices.
   */
  public void checkRemove(Property property, Context context)
  {
    if (!isRunning())
    {
      return;
    }
    // checkRemove runs before the slot is gone, so the old value can still be read here.
    BValue oldValue = get(property);
    if (oldValue instanceof BComponent)
    {
      // The name joins the grandparent's, this elevator's and the child's display names with dots,
      // e.g. Io1, Elevator1 and Floor2 give "Io1.Elevator1.Floor2".
      String oldName = getParent().getParent().getDisplayName(context) + "."
              + getDisplayName(context) + "."
              + property.getDefaultDisplayName(context);
      AccessBacnetUtil.removeBacnetPoints(oldName);
    }
  }//end checkRemove

  /**
   * if the removed value is a BComponent then the general use
   * points of the device are fixed up.
   */
  public void removed(Property property, BValue oldValue, Context context)
  {
    if (!isRunning())
    {
      return;
    }
    // Assumes getDevice returns a BIAccessDevice.
    if (oldValue instanceof BComponent)
    {
      ((BIAccessDevice)getDevice()).fixGeneralUsePoints();
    }
  }//end removed

  // Reads the floor list before cancelling, then clears the ticket, so doLockup runs synchronously
  // on the same floors and the cancelled schedule cannot fire later.
  private void finishLockUpNow()
  {
    if (lockUpTicket != null)
    {
      BVector validatedFloors =
              (BVector)lockUpTicket.getActionArgument();
      lockUpTicket.cancel();
      lockUpTicket = null;
      doLockup(validatedFloors);
    }
  }//end finishLockUpNow

  // True only while a lockup is pending and its floor list names this floor; a floor whose
  // schedule turns off uses this to stay on for the rest of the hold.
  public boolean isFloorValidated(BAccessFloor floor)
  {
    if (lockUpTicket != null)
    {
      BVector validatedFloors =
              (BVector)lockUpTicket.getActionArgument();
      BString[] paths = (BString[])validatedFloors.getChildren(BString.class);
      if (floorFound(paths, floor))
      {
        return true;
      }//end if
    }//end if
    return false;
  }//end isFloorValidated

  public void doAccessValidated(BValidationInfo validationInfo)
  {
    if (!isRunning())
    {
      return;
    }
    // A new validation first locks up the floors of any earlier hold. A floor named in both lists
    // therefore goes false and then true again.
    finishLockUpNow();

    BVector validatedFloors =
            (BVector)validationInfo.get("floors");
    // Without a "floors" slot nothing is enabled and no lockup is scheduled.
    if (validatedFloors == null)
    {
      return;
    }
    BAccessFloor[] floors =
            (BAccessFloor[]) getChildren(BAccessFloor.class);
    BString[] paths = null;
    if (validatedFloors != null)
    {
      paths = (BString[]) validatedFloors.getChildren(BString.class);
    }
    for (int i = 0; i < floors.length; i++)
    {
      if (floorFound(paths, floors[i]))
      {
        // Example: floors holding "/Elevator1/Floor3" with floorEnabledTime 5 s switch Floor3 on
        // now; the lockup scheduled below switches it off 5 s later, unless its schedule keeps it
        // on.
        floors[i].setOut(new BStatusBoolean(true));
      }//end if
    }//end for
    // The ticket is kept so that finishLockUpNow can cancel it and isFloorValidated can read its
    // argument.
    lockUpTicket = Clock.schedule(this, getFloorEnabledTime(), lockup, validatedFloors);
  }

  public void doLockup(BVector validatedFloors)
  {
    if (!isRunning())
    {
      return;
    }
    // The lockup is running now, whether it came from the timer or from finishLockUpNow, so
    // nothing is pending any more.
    lockUpTicket = null;
    if (validatedFloors == null)
    {
      return;
    }

    BAccessFloor[] floors =
            (BAccessFloor[]) getChildren(BAccessFloor.class);
    BString[] paths = null;
    if (validatedFloors != null)
    {
      paths = (BString[]) validatedFloors.getChildren(BString.class);
    }
    for (int i = 0; i < floors.length; i++)
    {
      if (floorFound(paths, floors[i]))
      {
        // A floor stays on only when it is scheduled and its enabledSchedule value is true;
        // otherwise it is switched off.
        if (!floors[i].isScheduled() || !floors[i].getEnabledSchedule()
                .getValue()){
          floors[i].setOut(new BStatusBoolean(false));
        }//end if
      }
    }
  }//end doLockup

  // Compares each path with the floor's slot path converted by slotOrdToDisplayPath. An empty
  // array gives false. paths must not be null, and both callers return early when the vector is
  // null.
  public boolean floorFound(BString[] paths, BAccessFloor floor)
  {
    for (int i = 0; i < paths.length; i++)
    {
      String validatedSlotPath = paths[i].toString();
      if (validatedSlotPath.equals(slotOrdToDisplayPath(floor.getSlotPath().toString())))
      {
        return true;
      }//end if
    }
    return false;
  }

  // Drops the first five characters, the length of a "slot:" prefix, then unescapes the rest. Each
  // "$2f" is escaped first, so the unescape yields the literal text "$2f" rather than a slash.
  // Example: "slot:/Elevator1/A$2fB" gives "/Elevator1/A$2fB".
  public static String slotOrdToDisplayPath(String slotPath)
  {
    slotPath = slotPath.substring(5);

    slotPath = TextUtil.replace(slotPath, "$2f", SlotPath.escape("$2f"));

    return SlotPath.unescape(slotPath);
  }


  // The status text followed by the display name of each floor that is currently on and that the
  // context's user has operator read permission for, each name preceded by a space.
  public String toStatusString(Context cx)
  {
    StringBuffer b = new StringBuffer();

    b.append(getStatus());

    BAccessFloor[] floors =
            (BAccessFloor[]) getChildren(BAccessFloor.class);

    for (int i = 0; i < floors.length; i++)
    {
      if (floors[i].getPermissions(cx).hasOperatorRead() &&
              floors[i].getOut().getValue())
      {
        b.append(" ").append(floors[i].getDisplayName(cx));
      }//end if
    }//end for

    return b.toString();
  }

  public BIcon getIcon()
  {
    return ICON;
  }

  public static final BIcon ICON = BIcon.std("widgets/splitPane.png");
  // Set only when every license check passes; while it is non-null, fwStarted returns at once.
  private BDeviceNetwork network;
  // Non-null only while a lockup is scheduled and has not yet run or been cancelled.
  private Clock.Ticket lockUpTicket;

  // Walks up the parents to the nearest BDevice. An ancestor of that type must exist, since
  // reaching the root leaves parent null and the next getParent call fails. getDeviceExt and
  // getNetwork below follow the same rule.
  public BDevice getDevice()
  {
    BComplex parent = getParent();
    while (!(parent instanceof BDevice))
    {
      parent = parent.getParent();
    }//end while
    return (BDevice)parent;
  }

  public BPointDeviceExt getDeviceExt()
  {
    BComplex parent = getParent();
    while (!(parent instanceof BPointDeviceExt))
    {
      parent = parent.getParent();
    }//end while
    return (BPointDeviceExt)parent;
  }

  public BDeviceNetwork getNetwork()
  {
    BComplex parent = getParent();
    while (!(parent instanceof BDeviceNetwork))
    {
      parent = parent.getParent();
    }//end while
    return (BDeviceNetwork)parent;
  }

  public Type getProxyExtType()
  {
    return BAccessProxyExt.TYPE;
  }

  // Answers the BIPointFolder contract with this elevator's own type and with BAccessProxyExt as
  // the proxy type.
  public Type getPointFolderType()
  {
    return TYPE;
  }

  public final Object fw(int x, Object p1, Object p2, Object p3, Object p4)
  {
    switch (x) {
      // framework "started" callback
      case 11: fwStarted(); break;
      default: break;
    }

    // Every code, handled or not, is passed on to the base class.
    return super.fw(x, p1, p2, p3, p4);
  }

  /**
   * Invoked when the component is started; checks the license
   * and hides or shows the status accordingly.
   */
  private void fwStarted()
  {
    if (network != null) return;

    BDeviceNetwork n = null;

    // Stops at the first BDeviceNetwork or at the root, so n is null when no network ancestor
    // exists.
    BComplex parent = getParent();
    while (true) {
      if (parent instanceof BDeviceNetwork) break;
      if (parent == null) break;
      parent = parent.getParent();
    }
    n = (BDeviceNetwork)parent;

    Feature accessControlFeature = Sys.getLicenseManager().getFeature("tridium", "accessControl");

    String faultCause = null;
    // A missing feature records the cause and un-hides status. It leaves network null, so the
    // check runs again on the next start.
    if (accessControlFeature == null)
    {
      faultCause = "Feature \"accessControl\" not licensed";
      setFaultCause(faultCause);
      setFlags(status, getFlags(status) & ~Flags.HIDDEN);
      return;
    }

    // Only the attribute's presence is checked here; its value goes to the network query below by
    // name.
    String elevatorAttribute = accessControlFeature.get("elevator.limit");
    if (elevatorAttribute == null)
    {
      faultCause = "Attribute \"elevator.limit\" not available on feature \"accessControl\"";
      setFaultCause(faultCause);
      setFlags(status, getFlags(status) & ~Flags.HIDDEN);
      return;
    }

    // ask the network whether the elevator license limit is exceeded
    Object licenseFault = n.fw(501, "elevator.limit", null, null, null);
    // Any non-null answer is treated as over the limit, and the status is set with an
    // OverLicenseLimit facet.
    if (licenseFault != null)
    {
      setFlags(status, getFlags(status) & ~Flags.HIDDEN);
      setStatus(BStatus.make(2, BFacets.make("OverLicenseLimit", true)));
      return;
    }

    // Passing every check hides the status again and caches the network, ending future checks.
    setFlags(status, getFlags(status) | Flags.HIDDEN);
    network = n;
  }

  private boolean scheduled = false;
}//end class BAccessElevator
