/*
 * Configures and manages an NRIO network of access-control devices: timing settings for keypad
 * entry, result display and validation; software version strings; and limits for readers, devices
 * and BACnet door control that are read from the license at start. Adding a child is checked
 * against those limits, and a device that is accepted is handed to the accessWorker queue through
 * the asyncAdded action, which then creates its BACnet points and its default doors. At station
 * start the stored networkVersion is compared with AccessNetworkUpgrade.CURRENT_NETWORK_VERSION
 * and the network is upgraded when it is older. Two marker slots control a one-time pass that sets
 * the alarm source name format and the alarm enable bits of every alarm source under the network.
 * Logical addresses 1 to 16 are handed out from the inherited logicalAddressMap bitmask, with an
 * address of a down device of the right kind reused once all 16 are taken.
 */
package com.norderio.accessDriver;

import com.tridium.bql.cursor.BogCursor;
import com.tridium.nrio.BNrioDevice;
import com.tridium.nrio.BNrioInputOutputModule;
import com.tridium.nrio.BNrioNetwork;
import com.norderio.accessDriver.enums.BDoorConfigureEnum;
import com.norderio.accessDriver.job.BAccessLearnDevicesJob;
import com.norderio.accessDriver.points.AccessPointDeviceExtUtil;
import com.norderio.accessDriver.points.BIAccessPointDeviceExt;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;

/**
 * Each property and action declared here produces the slot, getter and setter code in the
 * generated block below, so edit these annotations and not the generated code.
 */
@NiagaraType
@NiagaraProperties({
  // keypadEntryTime can range from 0 seconds to 59 minutes. The other two times have a minimum of
  // 1 second, so they can never be set to zero.
  @NiagaraProperty(
    name = "keypadEntryTime",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(10)",
    facets = {
      @Facet(
        name = "BFacets.SHOW_MILLISECONDS",
        value = "true"),
      @Facet(name = "BFacets.MIN",
             value = "BRelTime.makeSeconds(0)"),
      @Facet(name = "BFacets.MAX",
             value = "BRelTime.makeMinutes(59)")
    }
    ),
  @NiagaraProperty(
    name = "showResultsTime",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(2)",
    facets = {
      @Facet(
        name = "BFacets.SHOW_MILLISECONDS",
        value = "false"),
      @Facet(name = "BFacets.MIN",
             value = "BRelTime.makeSeconds(1)"),
      @Facet(name = "BFacets.MAX",
             value = "BRelTime.makeMinutes(10)")
    }
    ),
  @NiagaraProperty(
    name = "validationTimeout",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(10)",
    facets = {
      @Facet(
        name = "BFacets.SHOW_MILLISECONDS",
        value = "false"),
      @Facet(name = "BFacets.MIN",
             value = "BRelTime.makeSeconds(1)"),
      @Facet(name = "BFacets.MAX",
             value = "BRelTime.makeMinutes(59)")
    }
    ),
  @NiagaraProperty(
    name = "baseBoardAvailVersion",
    type = "String",
    defaultValue = "",
    flags = 1
    ),
  @NiagaraProperty(
    name = "remoteReaderAvailVersion",
    type = "String",
    defaultValue = "",
    flags = 1
    ),
  @NiagaraProperty(
    name = "remoteIoAvailVersion",
    type = "String",
    defaultValue = "",
    flags = 1
    ),
  @NiagaraProperty(
    name = "networkVersion",
    type = "String",
    defaultValue = "BAccessNetwork.DEFAULT_VALUE_FOR_NETWORK_VERSION",
    flags = 1
    ),
  @NiagaraProperty(
    name = "maxReaders",
    type = "int",
    defaultValue = "0",
    flags = 7
    ),
  @NiagaraProperty(
    name = "maxDevices",
    type = "int",
    defaultValue = "0",
    flags = 7,
    override = true
    ),
  @NiagaraProperty(
    name = "hasBacnetDoorControl",
    type = "boolean",
    defaultValue = "false",
    flags = 5
    ),
  @NiagaraProperty(
    name = "bacnetDoorControl",
    type = "boolean",
    defaultValue = "false",
    flags = 5
    ),
  @NiagaraProperty(
    name = "accessWorker",
    type = "BAccessWorker",
    defaultValue = "new BAccessWorker()",
    flags = 5
    ),
  @NiagaraProperty(
    name = "validationWorker",
    type = "BValidationWorker",
    defaultValue = "new BValidationWorker()",
    flags = 5
    ),
})
@NiagaraActions({
  // rebuildBacnetTable is a user action. asyncAdded and asyncStarted take the component they act
  // on as a BValue argument, and the framework passes them through post when it runs them
  // asynchronously.
  @NiagaraAction(
    name = "rebuildBacnetTable",
    flags = 16
    ),
  @NiagaraAction(
    name = "asyncAdded",
    parameterType = "BValue",
    defaultValue = "new BComponent()",
    flags = 20
    ),
  @NiagaraAction(
    name = "asyncStarted",
    parameterType = "BValue",
    defaultValue = "new BComponent()",
    flags = 20
    ),
})
public class BAccessNetwork
    extends BNrioNetwork
{
  // Default for the networkVersion slot. stationStarted parses the stored value as a Version and
  // upgrades the network when that value sorts below the current version.
  private static final String DEFAULT_VALUE_FOR_NETWORK_VERSION = AccessNetworkUpgrade.phaseII.toString();


  ////////////////////////////////////////////////////////////////
  //fields
  ////////////////////////////////////////////////////////////////

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
public BRelTime getKeypadEntryTime() { return (BRelTime)get(keypadEntryTime); }
/**
   * Set the <code>keypadEntryTime</code> property.
   * <pre>
   *      Default: BRelTime.makeSeconds(10)
   * </pre>*/
public void setKeypadEntryTime(BRelTime v) { set(keypadEntryTime,v,null); }

  //////////////////////////////////////////////////////////////////////////
  //Property code
  //////////////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>keypadEntryTime</code> property.
   * <pre>
   *      Default: BRelTime.makeSeconds(10)
   * </pre>
   * @see com.norderio.accessDriver.BAccessNetwork#getKeypadEntryTime
   * @see com.norderio.accessDriver.BAccessNetwork#setKeypadEntryTime
   */
  public static final Property keypadEntryTime = newProperty(0, BRelTime.makeSeconds(10)
    , BFacets.make(BFacets.make(BFacets.make(BFacets.SHOW_MILLISECONDS,true), BFacets.make(BFacets.MIN,BRelTime.makeSeconds(0))), BFacets.make(BFacets.MAX,BRelTime.makeMinutes(59))));
  public BRelTime getShowResultsTime() { return (BRelTime)get(showResultsTime); }
/**
   * Set the <code>showResultsTime</code> property.
   * <pre>
   *      Default: BRelTime.makeSeconds(2)
   * </pre>*/
public void setShowResultsTime(BRelTime v) { set(showResultsTime,v,null); }

  //////////////////////////////////////////////////////////////////////////
  //Property code
  //////////////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>showResultsTime</code> property.
   * <pre>
   *      Default: BRelTime.makeSeconds(2)
   * </pre>
   * @see com.norderio.accessDriver.BAccessNetwork#getShowResultsTime
   * @see com.norderio.accessDriver.BAccessNetwork#setShowResultsTime
   */
  public static final Property showResultsTime = newProperty(0, BRelTime.makeSeconds(2)
    , BFacets.make(BFacets.make(BFacets.make(BFacets.SHOW_MILLISECONDS,false), BFacets.make(BFacets.MIN,BRelTime.makeSeconds(1))), BFacets.make(BFacets.MAX,BRelTime.makeMinutes(10))));
  public BRelTime getValidationTimeout() { return (BRelTime)get(validationTimeout); }
/**
   * Set the <code>validationTimeout</code> property.
   * <pre>
   *      Default: BRelTime.makeSeconds(10)
   * </pre>*/
public void setValidationTimeout(BRelTime v) { set(validationTimeout,v,null); }

  //////////////////////////////////////////////////////////////////////////
  //Property code
  //////////////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>validationTimeout</code> property.
   * <pre>
   *      Default: BRelTime.makeSeconds(10)
   * </pre>
   * @see com.norderio.accessDriver.BAccessNetwork#getValidationTimeout
   * @see com.norderio.accessDriver.BAccessNetwork#setValidationTimeout
   */
  public static final Property validationTimeout = newProperty(0, BRelTime.makeSeconds(10)
    , BFacets.make(BFacets.make(BFacets.make(BFacets.SHOW_MILLISECONDS,false), BFacets.make(BFacets.MIN,BRelTime.makeSeconds(1))), BFacets.make(BFacets.MAX,BRelTime.makeMinutes(59))));
  public String getBaseBoardAvailVersion() { return getString(baseBoardAvailVersion); }
/**
   * Set the <code>baseBoardAvailVersion</code> property.
   * <pre>
   *      Default: ""
   * </pre>*/
public void setBaseBoardAvailVersion(String v) { setString(baseBoardAvailVersion,v,null); }

  //////////////////////////////////////////////////////////////////////////
  //Property code
  //////////////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>baseBoardAvailVersion</code> property.
   * <pre>
   *      Default: ""
   * </pre>
   * @see com.norderio.accessDriver.BAccessNetwork#getBaseBoardAvailVersion
   * @see com.norderio.accessDriver.BAccessNetwork#setBaseBoardAvailVersion
   */
  public static final Property baseBoardAvailVersion = newProperty(1, ""
    , null);
  public String getRemoteReaderAvailVersion() { return getString(remoteReaderAvailVersion); }
/**
   * Set the <code>remoteReaderAvailVersion</code> property.
   * <pre>
   *      Default: ""
   * </pre>*/
public void setRemoteReaderAvailVersion(String v) { setString(remoteReaderAvailVersion,v,null); }

  //////////////////////////////////////////////////////////////////////////
  //Property code
  //////////////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>remoteReaderAvailVersion</code> property.
   * <pre>
   *      Default: ""
   * </pre>
   * @see com.norderio.accessDriver.BAccessNetwork#getRemoteReaderAvailVersion
   * @see com.norderio.accessDriver.BAccessNetwork#setRemoteReaderAvailVersion
   */
  public static final Property remoteReaderAvailVersion = newProperty(1, ""
    , null);
  public String getRemoteIoAvailVersion() { return getString(remoteIoAvailVersion); }
/**
   * Set the <code>remoteIoAvailVersion</code> property.
   * <pre>
   *      Default: ""
   * </pre>*/
public void setRemoteIoAvailVersion(String v) { setString(remoteIoAvailVersion,v,null); }

  //////////////////////////////////////////////////////////////////////////
  //Property code
  //////////////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>remoteIoAvailVersion</code> property.
   * <pre>
   *      Default: ""
   * </pre>
   * @see com.norderio.accessDriver.BAccessNetwork#getRemoteIoAvailVersion
   * @see com.norderio.accessDriver.BAccessNetwork#setRemoteIoAvailVersion
   */
  public static final Property remoteIoAvailVersion = newProperty(1, ""
    , null);
  public String getNetworkVersion() { return getString(networkVersion); }
/**
   * Set the <code>networkVersion</code> property.
   * <pre>
   *      Default: BAccessNetwork.DEFAULT_VALUE_FOR_NETWORK_VERSION
   * </pre>*/
public void setNetworkVersion(String v) { setString(networkVersion,v,null); }

  //////////////////////////////////////////////////////////////////////////
  //Property code
  //////////////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>networkVersion</code> property.
   * <pre>
   *      Default: BAccessNetwork.DEFAULT_VALUE_FOR_NETWORK_VERSION
   * </pre>
   * @see com.norderio.accessDriver.BAccessNetwork#getNetworkVersion
   * @see com.norderio.accessDriver.BAccessNetwork#setNetworkVersion
   */
  public static final Property networkVersion = newProperty(1, DEFAULT_VALUE_FOR_NETWORK_VERSION
    , null);
  // started() writes this from getLicenseMaxReaders, so it reads 0 when the license has no
  // reader.limit value and Integer.MAX_VALUE when that value is "none".
  public int getMaxReaders() { return getInt(maxReaders); }
/**
   * Set the <code>maxReaders</code> property.
   * <pre>
   *      Default: 0
   * </pre>*/
public void setMaxReaders(int v) { setInt(maxReaders,v,null); }

  //////////////////////////////////////////////////////////////////////////
  //Property code
  //////////////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>maxReaders</code> property.
   * <pre>
   *      Default: 0
   * </pre>
   * @see com.norderio.accessDriver.BAccessNetwork#getMaxReaders
   * @see com.norderio.accessDriver.BAccessNetwork#setMaxReaders
   */
  public static final Property maxReaders = newProperty(7, 0
    , null);

  /**
   * Slot for the <code>maxDevices</code> property.
   * @see com.norderio.accessDriver.BAccessNetwork#getMaxDevices
   * @see com.norderio.accessDriver.BAccessNetwork#setMaxDevices
   */
  public static final Property maxDevices = newProperty(7, 0
    , null);
  // Set from the license in started(). It decides whether bacnetDoorControl below can be edited.
  public boolean getHasBacnetDoorControl() { return getBoolean(hasBacnetDoorControl); }
/**
   * Set the <code>hasBacnetDoorControl</code> property.
   * <pre>
   *      Default: false
   * </pre>*/
public void setHasBacnetDoorControl(boolean v) { setBoolean(hasBacnetDoorControl,v,null); }

  //////////////////////////////////////////////////////////////////////////
  //Property code
  //////////////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>hasBacnetDoorControl</code> property.
   * <pre>
   *      Default: false
   * </pre>
   * @see com.norderio.accessDriver.BAccessNetwork#getHasBacnetDoorControl
   * @see com.norderio.accessDriver.BAccessNetwork#setHasBacnetDoorControl
   */
  public static final Property hasBacnetDoorControl = newProperty(5, false
    , null);
  // Turning this on or off in changed() adds BACnet writable points for each access device, or
  // removes the writable table. started() forces it to false and read-only when the license lacks
  // the feature.
  public boolean getBacnetDoorControl() { return getBoolean(bacnetDoorControl); }
/**
   * Set the <code>bacnetDoorControl</code> property.
   * <pre>
   *      Default: false
   * </pre>*/
public void setBacnetDoorControl(boolean v) { setBoolean(bacnetDoorControl,v,null); }

  //////////////////////////////////////////////////////////////////////////
  //Property code
  //////////////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>bacnetDoorControl</code> property.
   * <pre>
   *      Default: false
   * </pre>
   * @see com.norderio.accessDriver.BAccessNetwork#getBacnetDoorControl
   * @see com.norderio.accessDriver.BAccessNetwork#setBacnetDoorControl
   */
  public static final Property bacnetDoorControl = newProperty(5, false
    , null);
  // Queue used by post(), so every asynchronous action on this network runs through this worker.
  public BAccessWorker getAccessWorker() { return (BAccessWorker)get(accessWorker); }
/**
   * Set the <code>accessWorker</code> property.
   * <pre>
   *      Default: new BAccessWorker()
   * </pre>*/
public void setAccessWorker(BAccessWorker v) { set(accessWorker,v,null); }

  //////////////////////////////////////////////////////////////////////////
  //Property code
  //////////////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>accessWorker</code> property.
   * <pre>
   *      Default: new BAccessWorker()
   * </pre>
   * @see com.norderio.accessDriver.BAccessNetwork#getAccessWorker
   * @see com.norderio.accessDriver.BAccessNetwork#setAccessWorker
   */
  public static final Property accessWorker = newProperty(5, new BAccessWorker()
    , null);
  public BValidationWorker getValidationWorker() { return (BValidationWorker)get(validationWorker); }
/**
   * Set the <code>validationWorker</code> property.
   * <pre>
   *      Default: new BValidationWorker()
   * </pre>*/
public void setValidationWorker(BValidationWorker v) { set(validationWorker,v,null); }

  //////////////////////////////////////////////////////////////////////////
  //Property code
  //////////////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>validationWorker</code> property.
   * <pre>
   *      Default: new BValidationWorker()
   * </pre>
   * @see com.norderio.accessDriver.BAccessNetwork#getValidationWorker
   * @see com.norderio.accessDriver.BAccessNetwork#setValidationWorker
   */
  public static final Property validationWorker = newProperty(5, new BValidationWorker()
    , null);
  //////////////////////////////////////////////////////////////////////////
  //Action code
  //////////////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>rebuildBacnetTable</code> action.
   * @see com.norderio.accessDriver.BAccessNetwork#rebuildBacnetTable()
   */
  public static final Action rebuildBacnetTable = newAction(16, null);
  // The next two calls invoke async actions, so their handlers doAsyncAdded and doAsyncStarted run
  // later on accessWorker and not inside the caller.
  public void rebuildBacnetTable() { invoke(rebuildBacnetTable, null, null); }
  public void asyncAdded(BValue parameter) { invoke(asyncAdded, parameter, null); }

  //////////////////////////////////////////////////////////////////////////
  //Action code
  //////////////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>asyncAdded</code> action.
   * @see com.norderio.accessDriver.BAccessNetwork#asyncAdded(BValue)
   */
  public static final Action asyncAdded = newAction(20, new BComponent()
    , null);
  public void asyncStarted(BValue parameter) { invoke(asyncStarted, parameter, null); }

  //////////////////////////////////////////////////////////////////////////
  //Action code
  //////////////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>asyncStarted</code> action.
   * @see com.norderio.accessDriver.BAccessNetwork#asyncStarted(BValue)
   */
  public static final Action asyncStarted = newAction(20, new BComponent()
    , null);
  //Type
  @Override
  public Type getType() { return TYPE; }
  // Loading the type from the class makes the annotation-declared slots available to the
  // framework.
  public static final Type TYPE = Sys.loadType(BAccessNetwork.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private boolean isStarted;

  // Name of a dynamic boolean slot. Its absence triggers a one-time alarm source name setup in
  // descendantsStarted, and its value decides whether getSourceName includes the access device's
  // display name.
  public static final String ALARM_MODULE_DISPLAY = "alarmModuleDisplay";
  // Name of a dynamic marker slot. Once it exists, descendantsStarted no longer runs the alarm
  // enable update again.
  public static final String TO_NORMAL_FIX = "toNormalFix";


  ////////////////////////////////////////////////////////////////
  // Accessors
  ////////////////////////////////////////////////////////////////

  public BINavNode[] getNavChildren()
  {
    // Slots are loaded first so that getSlotCount covers every child. temp is sized to that count
    // as an upper bound and then trimmed to the number of children actually kept.
    loadSlots();
    BComponent[] temp = new BComponent[getSlotCount()];
    SlotCursor<Property> c = getProperties();
    int count = 0;
    BComponent kid; 
    while (c.nextComponent())
    {
      kid = (BComponent)c.get();
      // frozen children are only shown when they are access devices
      if ( !Flags.isHidden(this, c.property())
          && kid.isNavChild()
          && (!kid.getPropertyInParent().isFrozen() || (kid instanceof BIAccessDevice))
         )
      {
        temp[count++] = kid;
        kid = null;
      }
    }
    BComponent[] result = new BComponent[count];
    System.arraycopy(temp, 0, result, 0, count);
        
    temp = null;
    c = null;
    
    return (BINavNode[])result;
  
  }
  // Used to tell what kind of device this network holds. Access devices are NRIO devices.
  public Type getDeviceType()
  {
    return BNrioDevice.TYPE;
  }

  // Device folders created under this network use the access-specific folder type.
  @Override
  public Type getDeviceFolderType() { return BAccessDeviceFolder.TYPE; }

  // The base startup runs first. The three version slots are then filled from String slots of
  // those names, with "" when a slot is missing, and the license values are copied into the
  // read-only limit slots.
  public void started() throws Exception
  {
    super.started();
    setBaseBoardAvailVersion(getVersion("T2029"));
    setRemoteReaderAvailVersion(getVersion("T2030"));
    setRemoteIoAvailVersion(getVersion("T2034"));
    setMaxReaders(getLicenseMaxReaders());
    setMaxDevices(getLicenseMaxDevices());
    setHasBacnetDoorControl(getLicenseBacnetDoorControl());
    // Only the READONLY flag bit changes here. When the license lacks BACnet write, the value is
    // also reset to false, so an earlier true setting can't stay active.
    if (getHasBacnetDoorControl())
    {
      setFlags(bacnetDoorControl, getFlags(bacnetDoorControl) & (~Flags.READONLY));
    }
    else
    {
      setBacnetDoorControl(false);
      setFlags(bacnetDoorControl, getFlags(bacnetDoorControl) | Flags.READONLY);
    }
    // Set last, so checkRemove ignores removals that happen before startup has finished.
    isStarted = true;
  }
  
  // Both marker slots are added before their configure calls and are kept in the component, so
  // each pass runs once, on the first start where the slot is missing, and not on later starts.
  public void descendantsStarted()
  {
    if (get(ALARM_MODULE_DISPLAY) == null)
    {
      add(ALARM_MODULE_DISPLAY, BBoolean.TRUE);
      configureAlarmModuleDisplay();
    }
    if (get(TO_NORMAL_FIX) == null)
    {
      add(TO_NORMAL_FIX, BBoolean.TRUE, 4);
      configureToNormalFix();
    }
  }

  // Invalid ords are cleared before any upgrade runs. An upgrade failure is logged and not
  // rethrown, so the station keeps starting and networkVersion keeps the value that was read here.
  public void stationStarted()
      throws Exception
  {
    AccessBacnetUtil.removeInvalidOrds();

    String networkVersion = getNetworkVersion();

    Version version = new Version(networkVersion);

    if (version.compareTo(AccessNetworkUpgrade.CURRENT_NETWORK_VERSION) < 0)
    {
      try
      {
        AccessNetworkUpgrade.upgrade(this, version, AccessNetworkUpgrade.CURRENT_NETWORK_VERSION);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        getLog().error("Error during upgrade from " + version + " to " + AccessNetworkUpgrade.CURRENT_NETWORK_VERSION + ".",
                       e);
      }
    }
  }

  // Returns "" when the slot is missing or isn't a BString, because the resulting null or
  // ClassCastException is caught.
  private String getVersion(String name)
  {
    try
    {
      return((BString)get(name)).getString();
    }
    catch (Exception ex)
    {
      return("");
    }
  }

  // Nothing happens before the network is running. Changes to bacnetDoorControl and the
  // ALARM_MODULE_DISPLAY slot are handled here and are not passed to super.changed; every other
  // property is.
  public void changed(Property prop, Context cx)
  {
    if (!isRunning())
      return;
    else if (prop.equals(bacnetDoorControl))
    {
      if (getBacnetDoorControl())
      {
        // The network is looked up as a service and not through this, and one writable point set
        // is added for each direct child that is a BIAccessDevice.
        BAccessNetwork accessNetwork = (BAccessNetwork)Sys.getService(BAccessNetwork.TYPE);
        BIAccessDevice[] devices = (BIAccessDevice[])accessNetwork.getChildren(BIAccessDevice.class);
        for (int i = 0; i < devices.length; i++)
          AccessBacnetUtil.addBacnetWritablePoints((BDevice)devices[i]);
      }
      else
      {
        AccessBacnetUtil.removeWritableBacnetTable();
      }
    }
    else if (prop.getName().equals(ALARM_MODULE_DISPLAY))
    {
      // Recomputes the sourceName of every alarm, so a flag change takes effect right away.
      configureAlarmModuleDisplay();
    }
    else
      super.changed(prop, cx);
  }

  // The parent's checks run first. The limits below apply only while running, and when a station
  // loads (Context.decoding) a violation is logged as a warning instead of thrown, so saved
  // configurations always load.
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context context)
  {
    super.checkAdd(name, value, flags, facets, context);
    if (!isRunning())
      return;
    else if (value instanceof BBase2ReaderModule)
    {
      // Only one BBase2ReaderModule may exist. A value that matches this branch is not checked
      // against the device limit in the branch below.
      BBase2ReaderModule[] mod = (BBase2ReaderModule[])getChildren(BBase2ReaderModule.class);

      if (mod.length > 0)
      {
        if (context != Context.decoding)
          throw new LocalizableRuntimeException("accessDriver", "Only 1 Base Board Reader");
        else
          getLog().warning("Only 1 Base Board Reader");
      }
    }
    else if (value instanceof BNrioDevice)
    {
      BNrioDevice[] mod = (BNrioDevice[])getChildren(BNrioDevice.class);
      // The count is compared with limit minus one, so adding is refused once the count equals the
      // limit. For example, with a limit of 4 and 4 devices present, 4 > 3 and the fifth device is
      // rejected.
      if (mod.length > getLicenseMaxDevices() - 1)
      {
        if (context != Context.decoding)
          throw new LocalizableRuntimeException("accessDriver",
                                                "License limit reached:" + getLicenseMaxDevices());
        else
          getLog().warning("License limit reached:" + getLicenseMaxDevices());
      }
    }
  }

  //////////////////////////////////////////////////////////////////////////
  //Misc Methods
  //////////////////////////////////////////////////////////////////////////


  public BOrd doSubmitDeviceDiscoveryJob()
  {
    // Returns null without starting discovery when the network is disabled. Otherwise it submits a
    // learn job for this network and returns the job's ord.
    if (getStatus().isDisabled()) { return null; }
    BAccessLearnDevicesJob job = new BAccessLearnDevicesJob(this);
    return(job.submit(null));
  }

  // A value other than "none" must be an integer, because Integer.parseInt throws
  // NumberFormatException for any other text.
  public final int getLicenseMaxReaders()
  {
    String limit = getLicenseFeature().get("reader.limit");
    if (limit == null)
    {
      return 0;
    }
    if (limit.equals("none"))
    {
      return Integer.MAX_VALUE;
    }
    return Integer.parseInt(limit);
  }
  // False when the license feature has no bacnetWrite attribute.
  public final boolean getLicenseBacnetDoorControl() { return getLicenseFeature().getb("bacnetWrite", false); }

  //------------------------------------------------------------------------------------------------------------------------------
  //  Following Methods for supporting Alarm Module
  //------------------------------------------------------------------------------------------------------------------------------

  public void configureAlarmModuleDisplay()
  {
    // Applies to every alarm found by getAllAlarms, whether it is an AlarmSourceInfo or an
    // AlarmSourceExt.
    BComponent[] alarms = getAllAlarms();
    for (int i = 0; i < alarms.length; i++)
    {
      setSourceName(alarms[i]);
    }
  }

  // Only the BAlarmSourceExt entries change. When isToNormal() reports false, bit value 4 is ORed
  // into the existing alarm enable bits and all other bits stay as they were.
  public void configureToNormalFix()
  {
    BComponent[] alarms = getAllAlarms();
    for (int i = 0; i < alarms.length; i++)
    {
      if (alarms[i] instanceof BAlarmSourceExt)
      {
        BAlarmSourceExt ext = (BAlarmSourceExt)alarms[i];
        if (!ext.getAlarmEnable().isToNormal())
          ext.setAlarmEnable(BAlarmTransitionBits.make(ext.getAlarmEnable().getBits() | 4));
      }
    }
  }

  // Writes the format into a slot named sourceName, so the alarm picks up the format that
  // getSourceName builds.
  public void setSourceName(BComponent alarm)
  {
    BFormat sourceName = getSourceName(alarm);
    alarm.set("sourceName", sourceName);
  }

  /**
   * Builds the alarm source name format by walking up the parents of the
   * alarm until the owning access device (or the network) is reached.
   */
  public BFormat getSourceName(BComponent alarm)
  {
    // The device name is included when the flag slot is missing or true. depth always equals the
    // number of parent hops from the alarm to the ancestor reached next, so each added segment
    // names that ancestor relative to the alarm.
    boolean includeModule = (get(ALARM_MODULE_DISPLAY) == null) || ((BBoolean)get(ALARM_MODULE_DISPLAY)).getBoolean();
    int depth = 2;
    int i = 0;
    BComponent parent = (BComponent)alarm.getParent();
    String sourceName = "";

    // Only a BAlarmSourceExt enters the loop from its direct parent. The next two cases return
    // fixed formats, and any other alarm starts one level higher, at its grandparent.
    if (alarm instanceof BAlarmSourceExt)
      sourceName = "%parent.displayName%";
    else if (alarm.getParent() instanceof BIAccessDevice)
      return(BFormat.make("%parent.parent.displayName%.%parent.displayName%"));
    else if (alarm.getParent() instanceof BAccessNetwork)
      return(BFormat.make("%parent.displayName%"));
    else
    {
      // An alarm inside an activity alert extension on a reader uses that extension's fixed source
      // name instead of a computed one.
      if ((alarm.getParent() instanceof BActivityAlertExt) && (alarm.getParent() != null)
          && (alarm.getParent().getParent() instanceof BAccessReader))
        return(BActivityAlertExt.SOURCE_NAME);
      sourceName = "%parent.parent.displayName%";
      parent = (BComponent)parent.getParent();
      depth++;
    }
    // Example trace with an ext on point P, in container X (a BIAccessPointDeviceExt), in device
    // D. The first pass reaches X and skips it. The second reaches D and prepends its name, which
    // gives "%parent.parent.parent.displayName%.%parent.displayName%".
    while (!(parent instanceof BIAccessDevice))
    {
      String parentFormat = "displayName%.";
      for (i = 0; i < depth; i++)
        parentFormat = "parent." + parentFormat;
      parent = (BComponent)parent.getParent();
      // When the flag is off, the walk stops as soon as it reaches the device, before that
      // device's name is prepended.
      if (!includeModule && (parent instanceof BIAccessDevice))
        return(BFormat.make(sourceName));
      if (parent instanceof BAccessNetwork)
        return(BFormat.make(sourceName));
      // Point device extensions are passed over, so only the other ancestors appear in the name.
      if (!(parent instanceof BIAccessPointDeviceExt))
        sourceName = "%" + parentFormat + sourceName;

      depth++;
    }
    return(BFormat.make(sourceName));
  }

  public static BComponent[] getAllAlarms()
  {
    // The query runs against this fixed station path and not against this instance.
    // AlarmSourceInfo results come first, followed by AlarmSourceExt results.
    String accessNetwork = "station:|slot:/Drivers/AccessNetwork";

    String bql = "|bql:select * from alarm:AlarmSourceInfo";
    BOrd bqlOrd = BOrd.make(accessNetwork + bql).normalize();
    TableCursor cursor = ((BITable)bqlOrd.resolve().get()).cursor();
    Array<BComponent> arr = new Array(BComponent.class);
    while (cursor.next())
      arr.add((BComponent)cursor.get());

    bql = "|bql:select * from alarm:AlarmSourceExt";
    bqlOrd = BOrd.make(accessNetwork + bql).normalize();
    TableCursor extCursor = ((BITable)bqlOrd.resolve().get()).cursor();
    while (extCursor.next())
      arr.add((BComponent)extCursor.get());

    return((BComponent[])arr.trim());
  }

  //------------------------------------------------------------------------------------------------------------------------------
  //  For Bacnet Action
  //------------------------------------------------------------------------------------------------------------------------------

  public void doRebuildBacnetTable()
  {
    // Delegates the whole rebuild to AccessBacnetUtil.
    AccessBacnetUtil.rebuildBacnetTable();
  }

  //////////////////////////////////////////////////////////////////////////
  //Misc Methods
  //////////////////////////////////////////////////////////////////////////


  public BAccessReader[] getReaders()
  {
    // Searches beneath this network.
    return(getReaders(this));
  }

  public static BAccessReader[] getReaders(BComponent root)
  {
    // Keeps only components of type BAccessReader found under root, in the order the cursor
    // returns them.
    BogCursor cursor = new BogCursor(root, 10, new Type[] { BAccessReader.TYPE }, true, null);

    Array<BAccessReader> readers = new Array(BAccessReader.class);
    while (cursor.next())
      readers.add((BAccessReader)cursor.get());
    return((BAccessReader[])readers.trim());
  }



  // Bits 1 to 16 track whether a device exists at that address, and bit 0 is never touched. For
  // example, devices at addresses 1 and 3 set values 2 and 8, so the map reads 10.
  public void initLogicalAddressMap()
  {
    for (int i = 1; i <= 16; i++)
    {
      if (getDevice(i) != null)
      {
        logicalAddressMap |= (1 << i);
      }
      else
      {
        logicalAddressMap &= ~(1 << i);
      }
    }
  }

  // Returns -1 when no device matches the uid.
  public int getLogicalAddress(byte uid[])
  {
    BNrioDevice temp = getDevice(uid);
    if (temp == null)
    {
      return -1;
    }

    return temp.getAddress();
  }

  /**
   * Returns an unused logical address, or else the address of a down device
   * of the matching kind; -1 when none is available.
   */
  public int getFreeAddress(boolean isReader)
  {
    // The first pass takes the lowest free bit and marks it at once, so back-to-back calls return
    // different addresses even before a device is mounted there.
    for (int i = 1, maxAddress = 16; i <= maxAddress; i++)
    {
      if ((logicalAddressMap & (1 << i)) == 0)
      {
        logicalAddressMap |= (1 << i);
        return i;
      }
    }
    // The second pass runs only when all 16 bits are set. It stops with -1 at the first address
    // that has no device. A down device is reused only when its kind matches the request: a
    // BAccess2ReaderModule for a reader, or a BNrioInputOutputModule otherwise. This pass doesn't
    // change the map.
    for (int i = 1, maxAddress = 16; i <= maxAddress; i++)
    {
      if (getDevice(i) == null)
      {
        System.out.println("getDevice(" + i + ") is not mounted yet");
        return -1;
      }
      System.out.println("getDevice(" + i + ").isDown() =  " + getDevice(i).isDown());
      if (getDevice(i).isDown())
      {
        if ((getDevice(i) instanceof BAccess2ReaderModule) && isReader)
        {
          return i;
        }

        if ((getDevice(i) instanceof BNrioInputOutputModule) && !isReader)
        {
          return i;
        }
      }
    }
    return -1;
  }



  // The inherited spy output comes first. The output of the cat command is then written line by
  // line inside a pre block, with each line escaped by out.safe. Any exception ends this section
  // silently, and endProps still runs.
  public void spy(SpyWriter out)
      throws Exception
  {
    super.spy(out);
    try
    {
      Runtime rt = Runtime.getRuntime();
      Process process = rt.exec("cat /dev/actrl");
      InputStream in = process.getInputStream();
      InputStreamReader inr = new InputStreamReader(in);
      BufferedReader br = new BufferedReader(inr);
      String line;

      out.startTable(false);

      out.trTitle("AccessNetwork", 1);

      out.endTable();
      out.w("<pre>\n");

      line = convertBogusChars(br.readLine());
      while (line != null)
      {
        out.safe(line).w("\n");
        line = convertBogusChars(br.readLine());
      }
      out.w("</pre>\n");
      br.close();
      inr.close();
      in.close();
    }
    catch (Exception ex)
    {
    }
    out.endProps();
  }

  // Returns null for null input, which ends the read loop in spy. Each tab (code 9) becomes eight
  // spaces and each NUL (code 0) is dropped, so "a\tb\0" becomes "a", then eight spaces, then "b".
  private String convertBogusChars(String src)
  {
    if (src == null)
      return null;
    StringBuffer buf = new StringBuffer();
    char[] chars = src.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      if (chars[i] == 9)
        buf.append("        ");
      else if (chars[i] != 0)
        buf.append(chars[i]);
    }
    return(buf.toString());
  }


  // Devices marked to skip init get no doors. Otherwise the device's existing BAccessDoor children
  // are counted, and doors are added only up to the number that getInitialDoors asks for.
  public void addDoors(BIAccessDevice device)
  {
    if (device.isSkipInit()) { return; }
    boolean addReaders = device instanceof BAccess2ReaderModule;
    int doorLength = ((BAccessDoor[])device.getPoints().getChildren(BAccessDoor.class)).length;
    BDoorConfigureEnum doorAmount = device.getInitialDoors();
    if (doorAmount.equals(BDoorConfigureEnum.twoDoors))
    {
      // With twoDoors, 0 existing doors adds both; 1 existing door adds only the second; 2 or more
      // adds none.
      if (doorLength == 0)
      {
        BAccessDoor door1 = new BAccessDoor();
        // The trailing "?" lets the framework choose a unique slot name when the localized name is
        // already taken. When the points container isn't running, AccessPointDeviceExtUtil.added
        // is called directly for the new door.
        device.getPoints().add(lex.getText("door", new Object[] { "1" }) + "?", door1);
        if (!device.getPoints().isRunning())
          AccessPointDeviceExtUtil.added(device.getPoints(), door1.getPropertyInParent(), null);
      }
      if (doorLength < 2)
      {
        BAccessDoor door2 = new BAccessDoor();
        device.getPoints().add(lex.getText("door", new Object[] { "2" }) + "?", door2);
        if (!device.getPoints().isRunning())
          AccessPointDeviceExtUtil.added(device.getPoints(), door2.getPropertyInParent(), null);
      }
    }
    else if (doorAmount.equals(BDoorConfigureEnum.oneDoor))
    {
      // With oneDoor, a door is added only when none exists. Any other enum value adds nothing.
      if (doorLength == 0)
      {
        BAccessDoor door1 = new BAccessDoor();
        device.getPoints().add(lex.getText("door", new Object[] { "1" }) + "?", door1);
        if (!device.getPoints().isRunning())
          AccessPointDeviceExtUtil.added(device.getPoints(), door1.getPropertyInParent(), null);
      }
    }
  }
  ////////////////////////////////////////////////////////////////
  // Async Action Support
  ////////////////////////////////////////////////////////////////

  public IFuture post(Action action, BValue arg, Context cx)
  {
    // Every asynchronous action the framework posts to this network is queued as an Invocation on
    // accessWorker. Null is returned, so callers get no future to wait on.
    getAccessWorker().postAsync(new Invocation(this, action, arg, cx));
    return null;
  }

  // A value can match both checks. BACnet points are then created before the doors are added.
  public void doAsyncAdded(BValue val)
  {
    if (val instanceof BNrioDevice)
    {
      AccessBacnetUtil.addBacnetPoints((BNrioDevice)val);
    }
    if (val instanceof BIAccessDevice)
    {
      addDoors((BIAccessDevice)val);
    }
  }

  // Only point device extensions take part; any other value is ignored.
  public void doAsyncStarted(BValue val)
      throws Exception
  {
    // The work runs here on the worker queue, not in the caller that invoked asyncStarted.
    if (val instanceof BIAccessPointDeviceExt)
      ((BIAccessPointDeviceExt)val).asyncStarted();
  }

  ////////////////////////////////////////////////////////////////
  // Children added/removed/rename/checks
  ////////////////////////////////////////////////////////////////
  public void added(Property property, Context context)
  {
    // Nothing happens before the network is running. Devices added later go through the asyncAdded
    // action, so the point and door setup is queued and not done inside the add itself.
    if (!isRunning())
      return;
    BValue val = get(property);
    if ((val instanceof BNrioDevice) || (val instanceof BIAccessDevice))
    {
      asyncAdded(val);
    }
  }

  // The name is taken before the slot is gone, and the matching BACnet points are removed by that
  // display name. Removals before started() has finished are ignored.
  public void checkRemove(Property property, Context context)
  {
    if (!isStarted)
      return;
    BValue oldValue = get(property);

    if (oldValue instanceof BIAccessDevice)
    {
      BIAccessDevice c = (BIAccessDevice)oldValue;
      String oldName = property.getDefaultDisplayName(context);

      AccessBacnetUtil.removeBacnetPoints(oldName);
    }
  }

  // The parent's rename handling runs first, and the point device extension utility then updates
  // for the new name.
  public void renamed(Property property, String oldName, Context context)
  {
    super.renamed(property, oldName, context);
    AccessPointDeviceExtUtil.renamed(this, property, oldName, context);
  }


  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private static final byte NULL_BA[] = new byte[0];

  // Localized text for this class. addDoors uses its "door" entry with the door number as the
  // argument.
  public static Lexicon lex = Lexicon.make(BAccessNetwork.class);
}
