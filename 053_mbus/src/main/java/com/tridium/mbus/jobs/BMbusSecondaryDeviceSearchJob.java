/*
 * Runs an M-Bus secondary-address device search as a job that scans the configured baud rates in
 * turn, submitting a BMbusSecondarySearchJob child for each and blocking until that child leaves
 * the running state. For the scan, the job locks the network's sends under a key built from its
 * handle, hands that key to every child, and releases it in run's finally block. A nested
 * subscriber relays the child's state changes to wake the waiting thread and rescales the child's
 * progress into this job's share of the total. Handle ords of devices found at any rate are merged
 * and then flagged as just detected in the network database.
 */
package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusTcpIpNetwork;
import com.tridium.mbus.actionArgSets.BSecondaryDiscoverOptions;
import com.tridium.mbus.db.BMbusDeviceData;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusToolkit;

import java.util.HashSet;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.serial.BBaudRate;
import javax.baja.sys.Action;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The action's default argument of -1 lies outside the 0 to 250 range that
 * doHandleNewPrimaryAddressFound accepts, so invoking it with the default changes nothing.
 */
@NiagaraType
@NiagaraProperty(
  name = "discoveryOptions",
  type = "BSecondaryDiscoverOptions",
  defaultValue = "new BSecondaryDiscoverOptions()"
)
@NiagaraAction(
  name = "handleNewPrimaryAddressFound",
  parameterType = "BInteger",
  defaultValue = "BInteger.make(-1)"
)
public class BMbusSecondaryDeviceSearchJob
  extends BSimpleJob
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "discoveryOptions"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>discoveryOptions</code> property.
   * @see #getDiscoveryOptions
   * @see #setDiscoveryOptions
   */
  public static final Property discoveryOptions = newProperty(0, new BSecondaryDiscoverOptions(), null);
  
  /**
   * Get the <code>discoveryOptions</code> property.
   * @see #discoveryOptions
   */
  public BSecondaryDiscoverOptions getDiscoveryOptions() { return (BSecondaryDiscoverOptions)get(discoveryOptions); }
  
  /**
   * Set the <code>discoveryOptions</code> property.
   * @see #discoveryOptions
   */
  public void setDiscoveryOptions(BSecondaryDiscoverOptions v) { set(discoveryOptions, v, null); }

////////////////////////////////////////////////////////////////
// Action "handleNewPrimaryAddressFound"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>handleNewPrimaryAddressFound</code> action.
   * @see #handleNewPrimaryAddressFound()
   */
  public static final Action handleNewPrimaryAddressFound = newAction(0, BInteger.make(-1), null);
  
  /**
   * Invoke the <code>handleNewPrimaryAddressFound</code> action.
   * @see #handleNewPrimaryAddressFound
   */
  public void handleNewPrimaryAddressFound(BInteger parameter) { invoke(handleNewPrimaryAddressFound, parameter, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusSecondaryDeviceSearchJob.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BMbusSecondaryDeviceSearchJob()
  {
    // Leaves networkRef null, and run dereferences it, so a job built this way cannot run.
    super();
  }
  
  public BMbusSecondaryDeviceSearchJob(BAbstractMbusNetwork networkRef)
  {
    super();
    this.networkRef = networkRef;
  }

  /**
   * Drops a primary address from the pending scan list under addressesToScanLock; values outside 0
   * to 250 are ignored.
   */
  public void doHandleNewPrimaryAddressFound(BInteger addr)
  {
    if ((addr.getInt() >= 0) && (addr.getInt() <= 250))
    {
      synchronized(addressesToScanLock)
      {
        addressesToScan.remove(addr);
      }
    }
  }
  
  @Override
  public void run(Context cx) throws Exception
  {
    // run passes this key to doCommsLockedRun and later to unlockSends; both get this same object
    // reference, built once from the job's handle.
    Object secondaryDiscoverCommLock = "SecondaryDeviceSearch" + getHandle();
    try
    {
      doCommsLockedRun(cx, secondaryDiscoverCommLock);
    }
    catch (Throwable e)
    {
      if (MbusLogInputOutput.log.isTraceOn())
      {
        MbusLogInputOutput.log.trace("Exception occurred during doCommsLockedRun", e);
      }
      // Every error is rethrown, so the job ends as canceled on cancellation and as failed
      // otherwise.
      throw e;
    }
    finally
    {
      // Always unlocks and drops the network and child references, whether the scan ended
      // normally, was canceled or threw.
      networkRef.unlockSends(secondaryDiscoverCommLock);
      networkRef = null;
      activeChildJob = null;
    }
  }

  @SuppressWarnings("deprecation")
  public void doCommsLockedRun(Context cx, Object commLock) throws Exception
  {
    log().message(MbusToolkit.getText("MbusNetworkDeviceSearch.startingScan"));
    // Only children of type BBaudRate in the options count as rates to scan.
    Object[] baudRatesToScan = getDiscoveryOptions().getBaudRates().getChildren(BBaudRate.class);

    // Clears earlier just-detected flags and registers this job as the database's active discovery
    // before any scanning starts.
    networkRef.getNetworkDatabase().clearJustDetected();
    networkRef.getNetworkDatabase().setActiveDiscovery(this);
    
    if (baudRatesToScan.length == 0)
    {
      // An empty rate list is accepted only on a TCP/IP network, where the scan falls back to 300
      // baud alone; any other network type fails the job at once.
      if (networkRef instanceof BMbusTcpIpNetwork)
      {
        log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.tcpipConverterSlowBaudSet", 
            new Object[] {BMbusBaudRate.baud300.getTypeDisplayName(null)}));
        baudRatesToScan = new BBaudRate[] {BMbusBaudRate.baud300};
      }
      else
      {
        log().message(MbusToolkit.getText("MbusNetworkDeviceSearch.noBaudRatesSpecified"));
        throw new Exception("Baud rates must be set");
      }        
    }
    else
    {
      log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.baudRatesToScan", 
          new Object[] {String.valueOf(baudRatesToScan.length)}));
      
      for (int i = 0; i < baudRatesToScan.length; i++)
      {
        log().message("-> " + ((BBaudRate)baudRatesToScan[i]).getDisplayTag(cx));
      }
    }
    
    // Sends stay locked under commLock from here until run's finally block.
    networkRef.lockSends(commLock);

    // A set, so a device found at more than one baud rate is flagged only once.
    HashSet<String> databaseEntries = new HashSet<String>();
    
    // Each baud rate owns an equal share of the 0 to 100 progress range, for example 25 each when
    // four rates are configured.
    progressPerScan = 100.0 / baudRatesToScan.length;
    
    // The loop stops early once this job is no longer running, for example after doCancel has set
    // it to canceling.
    for (int brIdx = 0; (brIdx < baudRatesToScan.length) && (getJobState().equals(BJobState.running)); brIdx++)
    {

      currentScanBaudRate = (BBaudRate)baudRatesToScan[brIdx];

      /** Get the filters for this discovery, given we must explicitly address them**/      
      if (getDiscoveryOptions().getIdentScanOnly())
      {
        /* Do an ident scan only */
        activeChildJob = new BMbusSecondarySearchJob(networkRef, null, log());
      }
      else
      {
        // The configured filters are passed only when the ident-scan-only option is off; otherwise
        // the child gets null filters.
        activeChildJob = new BMbusSecondarySearchJob(networkRef, getDiscoveryOptions().getFilters(), log());
      }
    
      ((BMbusSecondarySearchJob)activeChildJob).setOverrideTxTimings(getDiscoveryOptions().getTxRxProfile().getMBusTxTimings());
      ((BMbusSecondarySearchJob)activeChildJob).overrideCommLock(commLock);

      // The network's search baud rate is set only for BMbusBaudRate values; other BBaudRate kinds
      // are scanned without that call.
      if (currentScanBaudRate instanceof BMbusBaudRate)
      {
        networkRef.setSearchBaudRate((BMbusBaudRate)currentScanBaudRate);
      }
      
      log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.startingBaudRateScan", 
          new Object[] {currentScanBaudRate}));

      activeChildJob.submit(cx);

      // Repeats the wait while the child still reports running; any other non-final state
      // returned, such as canceling, ends the wait.
      BJobState finalJobState = waitForFinalState(activeChildJob);
      while (finalJobState == BJobState.running)
      {
        finalJobState = waitForFinalState(activeChildJob);
      }              
       
      // Only failed, canceled and success produce a log line; other states fall through silently.
      switch(finalJobState.getOrdinal())
      {
        case BJobState.FAILED:
        {
          log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.failedScanAtBaud",
              new Object[] {currentScanBaudRate}));
          break;
        }          
        case BJobState.CANCELED:
        {
          log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.cancelledScanAtBaud",
              new Object[] {currentScanBaudRate}));
          break;
        }
        case BJobState.SUCCESS:
        {
          log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.completedScanAtBaud",
              new Object[] {currentScanBaudRate}));
          break;
        }
      }

      // Moves the base to the end of this rate's share: with four rates, after the second rate
      // (brIdx 1) the base is 50.
      baseProgress = (100.0 / baudRatesToScan.length) * (brIdx + 1);
      progress((int)baseProgress);

      databaseEntries.addAll(((BMbusSecondarySearchJob)activeChildJob).getDetectedDevicesHandleOrds());
    }

    // Clears the flags again so that only devices collected from this search's children are
    // flagged just detected.
    networkRef.getNetworkDatabase().clearJustDetected();
    Object[] dbHandleOrds = databaseEntries.toArray();
    for (int i = 0; i < dbHandleOrds.length; i++)
    {
      BMbusDeviceData ddb = (BMbusDeviceData)BOrd.make((String)(dbHandleOrds[i])).get(this);
      ddb.setJustDetected(true);
    }

    networkRef.getNetworkDatabase().cancelActiveDiscovery(this);
    currentScanBaudRate = null;
    addressesToScan = null;
    currentScanBaudRate = null;
    activeChildJob = null;
    
    // Cleanup and flagging happen before this check, so devices found before a cancel are still
    // marked when the job reports canceled.
    if (getJobState().equals(BJobState.canceling))
    {
      throw new JobCancelException();
    }
  }
  
  /**
   * Subscribes to a child job so the parent thread blocked in waitForFinalState wakes on each
   * state change and the parent shows the child's progress scaled into its own range.
   */
  protected class JobMonitor
    extends Subscriber
  {
    public JobMonitor(BJob jobToMonitor, BJob blockedJob)
    {
      this.jobToMonitor = jobToMonitor;
      this.blockedJob = blockedJob;
    }
    
    public void event(BComponentEvent event) 
    {
      if (event.getSlotName().equals(BJob.jobState.getName()))
      {
        synchronized(threadLock)
        {
          threadLock.notifyAll();
        }
      }
      else if (event.getSlotName().equals(BJob.progress.getName()))
      {
        // Maps child progress into the current rate's share: with four rates (share 25) and base
        // 25, a child at 40 percent gives 25 + 0.25 * 40 = 35.
        int progress = (int)(baseProgress + ((progressPerScan/100)   * ((BInteger)event.getValue()).getDouble()));
        if (((BInteger)event.getValue()).getDouble() > 100)
        {
          // Child values above 100 are replaced by base plus 100 divided by the share, which is
          // base + 4 with four rates.
          progress = (int)(baseProgress + (100.0 / progressPerScan));
        }
        blockedJob.progress(progress);
      }
    }
    
    /**
     * Blocks only while the child is running; each wake, by a state event or the 10 second
     * timeout, sends a heartbeat for the parent job, and interrupts are swallowed so the wait goes
     * on.
     */
    public void waitForFinalState()
    {
      synchronized(threadLock)
      {
        while (jobToMonitor.getJobState() == BJobState.running)
        {
          try
          {
            threadLock.wait(10000);
            blockedJob.heartbeat();
          }
          catch (InterruptedException e){}
        }
      }
    }
    private final Object threadLock = new Object();

    BJob jobToMonitor;
    BJob blockedJob;
  }
  
  /**
   * Returns terminal states at once without subscribing; for any other state it subscribes a
   * monitor, waits, unsubscribes and returns whatever state the child then has.
   */
  public BJobState waitForFinalState(BJob jobToMonitor) 
  {
    switch(jobToMonitor.getJobState().getOrdinal())
    {
      case BJobState.UNKNOWN :
      {
        return BJobState.unknown;
      }
      case BJobState.CANCELED :
      {
        return BJobState.canceled;
      }
      case BJobState.SUCCESS :
      {
        return BJobState.success;
      }
      case BJobState.FAILED :
      {
        return BJobState.failed;
      }
      default :
      {
        JobMonitor jobMon = new JobMonitor(jobToMonitor, this);
        jobMon.subscribe(jobToMonitor);
        jobMon.waitForFinalState();
        jobMon.unsubscribe(jobToMonitor);
        return jobToMonitor.getJobState();
      }
    }
  }
    
  /**
   * Marks this job canceling first so the baud-rate loop exits, then cancels the running child so
   * its scan stops too.
   */
  public void doCancel(Context cx)
  {
    if (this.getJobState().isRunning())
    {
      this.setJobState(BJobState.canceling);
    }

    if (activeChildJob != null)
    {
      activeChildJob.doCancel(cx);
    }

    super.doCancel(cx);
  }

  /**
   * Returns a copy of the pending addresses taken under the lock, or an empty array once the scan
   * has finished and the list has been set to null.
   */
  protected int[] getAddressesToScan()
  {
    if (addressesToScan == null)
    {
      return new int[0];
    }
    int[] result;
    synchronized(addressesToScanLock)
    {
      result = new int[addressesToScan.size()];
      Object[] internalArrayRef = addressesToScan.array();
      for (int i = 0; i < addressesToScan.size(); i++)
      {
        result[i] = ((BInteger)internalArrayRef[i]).getInt();
      }
    }
    return result;
  }
  
  private BBaudRate currentScanBaudRate = null;

  private final Object addressesToScanLock = new Object();
  
  @SuppressWarnings("unchecked")
  private Array<BInteger> addressesToScan = new Array(BInteger.class);

  private BSimpleJob activeChildJob = null;
  
  /**
   * Set only by the second constructor and set back to null when run ends, so a job instance is
   * run once.
   */
  private BAbstractMbusNetwork networkRef;
  
  /**
   * Progress already earned by finished baud rates; the monitor adds the running child's scaled
   * progress to it.
   */
  private double baseProgress = 0;
  private double progressPerScan = 100;
}
