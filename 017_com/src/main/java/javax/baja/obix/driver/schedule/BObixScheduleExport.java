/*
 * Export descriptor that uploads a local boolean schedule, found through the supervisor ORD, to an
 * oBIX server each time its execution trigger fires (by default every five minutes). doExecute
 * skips the upload when two conditions hold: the remote copy's expiry is later than the next
 * trigger, and the stored supervisorVersion equals the schedule's lastModified. Otherwise it
 * passes itself to the nearest ancestor schedule device extension's execute and records the new
 * version. forceSync resets both markers and runs execute. A one-time license check against
 * servers that isTridiumServer reports as foreign can latch a fatal fault that fails every later
 * run.
 */
package javax.baja.obix.driver.schedule;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.util.BDescriptor;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.BObixClient;
import javax.baja.obix.driver.BObixNetwork;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * oBIX Schedule Export Descriptor.
 *
 */
@NiagaraType
@NiagaraProperties
({
  // make sure to override executionTime
  @NiagaraProperty(
    name = "executionTime",
    type = "BTimeTrigger",
    defaultValue = "new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.makeMinutes(5)))",
    override = true
  ),
  @NiagaraProperty(
    name = "subordinate",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "subordinateExpires",
    type = "BAbsTime",
    defaultValue = "Clock.time()",
    flags = 3
  ),
  @NiagaraProperty(
    name = "supervisor",
    type = "BOrd",
    defaultValue = "BOrd.NULL",
    flags = 8,
    facets = @Facet(name ="BFacets.TARGET_TYPE", value = "\"baja:Component\"")
  ),
  @NiagaraProperty(
    name = "supervisorVersion",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 3
  )
})
@NiagaraAction
(
  name = "forceSync"
)
public class BObixScheduleExport
  extends BDescriptor
  implements BIStatus
{

////////////////////////////////////////////////////////////////
// Property "executionTime"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code executionTime} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#getExecutionTime
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#setExecutionTime
   */
  public static final Property executionTime = newProperty(0, new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.makeMinutes(5))),null);

////////////////////////////////////////////////////////////////
// Property "subordinate"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code subordinate} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#getSubordinate
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#setSubordinate
   */
  public static final Property subordinate = newProperty(0, "",null);
    
  /**
   * Get the {@code subordinate} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#subordinate
   */
  public String getSubordinate() { return getString(subordinate); }
    
  /**
   * Set the {@code subordinate} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#subordinate
   */
  public void setSubordinate(String v) { setString(subordinate, v, null); }

////////////////////////////////////////////////////////////////
// Property "subordinateExpires"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code subordinateExpires} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#getSubordinateExpires
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#setSubordinateExpires
   */
  public static final Property subordinateExpires = newProperty(3, Clock.time(),null);
    
  /**
   * Get the {@code subordinateExpires} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#subordinateExpires
   */
  public BAbsTime getSubordinateExpires() { return (BAbsTime)get(subordinateExpires); }
    
  /**
   * Set the {@code subordinateExpires} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#subordinateExpires
   */
  public void setSubordinateExpires(BAbsTime v) { set(subordinateExpires, v, null); }

////////////////////////////////////////////////////////////////
// Property "supervisor"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code supervisor} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#getSupervisor
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#setSupervisor
   */
  public static final Property supervisor = newProperty(8, BOrd.NULL, BFacets.make(BFacets.TARGET_TYPE, "baja:Component"));
    
  /**
   * Get the {@code supervisor} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#supervisor
   */
  public BOrd getSupervisor() { return (BOrd)get(supervisor); }
    
  /**
   * Set the {@code supervisor} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#supervisor
   */
  public void setSupervisor(BOrd v) { set(supervisor, v, null); }

////////////////////////////////////////////////////////////////
// Property "supervisorVersion"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code supervisorVersion} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#getSupervisorVersion
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#setSupervisorVersion
   */
  public static final Property supervisorVersion = newProperty(3, BAbsTime.NULL,null);
    
  /**
   * Get the {@code supervisorVersion} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#supervisorVersion
   */
  public BAbsTime getSupervisorVersion() { return (BAbsTime)get(supervisorVersion); }
    
  /**
   * Set the {@code supervisorVersion} property.
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#supervisorVersion
   */
  public void setSupervisorVersion(BAbsTime v) { set(supervisorVersion, v, null); }

////////////////////////////////////////////////////////////////
// Action "forceSync"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code forceSync} action.
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#forceSync()
   */
  public static final Action forceSync = newAction(0, null);
  
  /**
   * Invoke the {@code forceSync} action.
   * @see javax.baja.obix.driver.schedule.BObixScheduleExport#forceSync
   */
  public void forceSync() { invoke(forceSync, null, null); }
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixScheduleExport.class);

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////
  @Override
  public final void atSteadyState() throws Exception
  {
    super.atSteadyState();
    // The license check is queued on the network worker instead of run inline, and only while the
    // descriptor is enabled.
    if (!isDisabled())
      getObixNetwork().enqueue(new Runnable() { public void run() { checkObixLicense(); } });
    // Subclass hook; it is empty here and runs after the check has been queued.
    sExportAtSteadyState();
  }

  @Override
  public void changed(Property p, Context c)
  {
    super.changed(p, c);
    // Property changes made before the component is running, such as during load, are ignored.
    if (!isRunning()) return;

    // Turning enabled back on runs the license check inline; after one completed check, later
    // calls return at once.
    if (p.equals(enabled))
      if (!isDisabled())
        checkObixLicense();
  }

////////////////////////////////////////////////////////////////
// Action Handlers
////////////////////////////////////////////////////////////////
  public void doExecute()
  {
    // Progress is marked first, so each exit below ends in executeFail, executeOk or an explicit
    // idle state.
    executeInProgress();

    try
    {
      // A latched licensing fault fails every execution with the same cause, and nothing in this
      // class ever clears it.
      if (fatalFault)
      {
        executeFail(fatalFaultCause);
        return;
      }

      // Only BBooleanSchedule sources are exported; if the supervisor ORD does not resolve,
      // getSchedule throws and the catch below reports it.
      if (!(getSchedule() instanceof BBooleanSchedule))
      {
        executeFail("Wrong Source Schedule Type:" + getSchedule().getType());
        return;
      }

      // if no changes since last upload, do nothing
      if (getSubordinateExpires().isAfter(getExecutionTime().getNextTrigger())
              &&
          getSupervisorVersion().equals(getVersionOf(getSchedule())))
      {
        // Reached only when both skip conditions hold. For example, with expiry 12:10, next
        // trigger 12:05 and equal versions, the upload is skipped: the fault is cleared and the
        // state goes to idle without calling the device extension.
        setFaultCause("");
        setState(BDescriptorState.idle);
        updateStatus();
        return;
      }

      // send the current value to the schedule
      getObixScheduleDeviceExt().execute(this);
      // The version is stored only after execute returns normally, so a failed upload leaves the
      // old version and the next trigger tries again.
      setSupervisorVersion(getVersionOf(getSchedule()));
      executeOk();
    }
    catch (Exception e)
    {
      // Any exception is logged at SEVERE and turned into a failed execution. This covers
      // resolution errors, a missing device extension and the base extension's
      // UnsupportedOperationException.
      getLogger().log(Level.SEVERE, "Obix Schedule Export", e);
      executeFail(e);
    }
  }

  public void doForceSync()
  {
    // Resets the two markers that doExecute compares against the schedule's lastModified and the
    // next trigger time. It then sets idle and invokes execute, which post hands to the superclass
    // instead of the network queue.
    setSupervisorVersion(BAbsTime.NULL);
    setSubordinateExpires(BAbsTime.NULL);
    setState(BDescriptorState.idle);
    execute();
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public Logger getLogger() { return getObixScheduleDeviceExt().getLogger(); }

  // The client, logger and network are all reached through the device extension, so each one
  // throws IllegalStateException when that extension cannot be found.
  public BObixClient getObixClient() { return getObixScheduleDeviceExt().getObixClient(); }

  public BObixScheduleDeviceExt getObixScheduleDeviceExt()
  {
    // The extension is cached after the first search; stopped clears it so the next call searches
    // the ancestors again.
    if (deviceExt != null)
      return deviceExt;

    // Walks up the ancestors and takes the nearest BObixScheduleDeviceExt, which need not be the
    // direct parent.
    BComplex p = getParent();
    while (p != null)
    {
      if (p instanceof BObixScheduleDeviceExt)
      {
        deviceExt = (BObixScheduleDeviceExt)p;
        return deviceExt;
      }
      p = p.getParent();
    }

    // Thrown when no ancestor is a schedule device extension.
    throw new IllegalStateException();
  }

  public BObixNetwork getObixNetwork() { return getObixClient().getObixNetwork(); }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BAbstractSchedule getSchedule()
  {
    BAbstractSchedule ret = null;
    // The ORD is resolved relative to this descriptor, and any resolution error is rethrown as a
    // BajaRuntimeException that carries the ORD text.
    try { ret = (BAbstractSchedule) getSupervisor().resolve(this).get(); }
    catch (Exception x) { throw new BajaRuntimeException(getSupervisor().toString(null), x); }
    // A resolution that yields null is rejected as well, so callers never receive null.
    if (ret == null) throw new IllegalArgumentException("Cannot resolve: " + getSupervisor().toString(null));
    return ret;
  }

////////////////////////////////////////////////////////////////
// Action Invoker
////////////////////////////////////////////////////////////////

  /**
   * Post async actions into the network worker queue.
   */
  public IFuture post(Action a, BValue arg, Context cx)
  {
    // execute keeps the superclass's posting. Every other action, such as forceSync, is queued on
    // the network worker and returns a null future.
    if (a == execute)
      return super.post(a, arg, cx);
    Invocation inv = new Invocation(this, a, arg, cx);
    getObixNetwork().enqueue(inv);
    return null;
  }

  // Unlike post, this queues whatever action it is given on the network worker, execute included.
  public IFuture postExecute(Action a, BValue arg, Context cx)
  {
    Invocation inv = new Invocation(this, a, arg, cx);
    getObixNetwork().enqueue(inv);
    return null;
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  @Override
  public void stopped() throws Exception
  {
    // Status is set to down and the cached extension is dropped before the superclass stop runs.
    setStatus(BStatus.down);
    this.deviceExt = null;
    super.stopped();
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  static protected BAbsTime getVersionOf(BAbstractSchedule sch)
  {
    // The version is the schedule's "lastModified" slot, cast to BAbsTime.
    return (BAbsTime)sch.get("lastModified");
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BObixScheduleDeviceExt deviceExt = null;

////////////////////////////////////////////////////////////////
// Ext methods
////////////////////////////////////////////////////////////////

  protected void sExportAtSteadyState()
    throws Exception
  {
  }

////////////////////////////////////////////////////////////////
// Licensing
////////////////////////////////////////////////////////////////
  private void checkObixLicense()
  {
    // After one completed check the method never runs again, whether or not it found a fault.
    if (licenseChecked) return;

    Boolean isTridium = getObixClient().isTridiumServer();
    // Null means the server type is not known yet. licenseChecked stays false, so the next steady
    // state or re-enable tries again.
    if (isTridium == null) return; // try again later

    if (isTridium == false)
    {
      // Only foreign servers are counted against the network's "foreignSchedule.limit"; a non-null
      // return is the fault text.
      String licenseFault = getObixNetwork().checkObixLimit("foreignSchedule.limit");
      if (licenseFault != null)
        configFatal(licenseFault);
    }

    // The check is latched whether or not a fault was found.
    licenseChecked = true;
  }

  private void configFatal(String ffc)
  {
    // The fault and its cause are latched here; doExecute checks them first on every run and fails
    // immediately.
    fatalFault = true;
    fatalFaultCause = ffc;
    executeFail(ffc);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  private boolean licenseChecked = false;
  // Set only by configFatal and never reset in this class.
  private boolean fatalFault = false;
  // The message doExecute reports on every run once fatalFault is set.
  private String fatalFaultCause = null;
}
