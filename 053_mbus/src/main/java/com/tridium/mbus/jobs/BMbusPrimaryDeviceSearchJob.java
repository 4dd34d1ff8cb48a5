package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusTcpIpNetwork;
import com.tridium.mbus.actionArgSets.BPrimaryDiscoverOptions;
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
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.serial.BBaudRate;
import javax.baja.sys.Action;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Job that searches the M-Bus network for devices at primary addresses,
 * running one child device search job per configured baud rate.
 */
@NiagaraType
@NiagaraProperties(
    {
        // When the baud-rate list is empty, only a TCP/IP network may continue, and it scans at
        // 300 baud.
        @NiagaraProperty(
                name = "discoveryOptions",
                type = "BPrimaryDiscoverOptions",
                defaultValue = "new BPrimaryDiscoverOptions()"
        ),
        @NiagaraProperty(
                name = "singleDeviceScan",
                type = "boolean",
                defaultValue = "false"
        )
    }
)
@NiagaraAction(
        name = "handleNewPrimaryAddressFound",
        parameterType = "BInteger",
        defaultValue = "BInteger.make(-1)"
)
public class BMbusPrimaryDeviceSearchJob
    extends BSimpleJob
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    
    //region Property "discoveryOptions"
    
    /**
     * Slot for the {@code discoveryOptions} property.
     * @see #getDiscoveryOptions
     * @see #setDiscoveryOptions
     */
    public static final Property discoveryOptions = newProperty(0, new BPrimaryDiscoverOptions(),null);
    
    /**
     * Get the {@code discoveryOptions} property.
     * @see #discoveryOptions
     */
    public BPrimaryDiscoverOptions getDiscoveryOptions() { return (BPrimaryDiscoverOptions)get(discoveryOptions); }
    
    /**
     * Set the {@code discoveryOptions} property.
     * @see #discoveryOptions
     */
    public void setDiscoveryOptions(BPrimaryDiscoverOptions v) { set(discoveryOptions,v,null); }
    
    //endregion Property "discoveryOptions"
    
    //region Property "singleDeviceScan"
    
    /**
     * Slot for the {@code singleDeviceScan} property.
     * @see #getSingleDeviceScan
     * @see #setSingleDeviceScan
     */
    public static final Property singleDeviceScan = newProperty(0, false,null);
    
    /**
     * Get the {@code singleDeviceScan} property.
     * @see #singleDeviceScan
     */
    public boolean getSingleDeviceScan() { return getBoolean(singleDeviceScan); }
    
    /**
     * Set the {@code singleDeviceScan} property.
     * @see #singleDeviceScan
     */
    public void setSingleDeviceScan(boolean v) { setBoolean(singleDeviceScan,v,null); }
    
    //endregion Property "singleDeviceScan"
    
    //region Action "handleNewPrimaryAddressFound"
    
    /**
     * Slot for the {@code handleNewPrimaryAddressFound} action.
     * @see #handleNewPrimaryAddressFound(BInteger parameter)
     */
    public static final Action handleNewPrimaryAddressFound = newAction(0,BInteger.make(-1),null);
    
    /**
     * Invoke the {@code handleNewPrimaryAddressFound} action.
     * @see #handleNewPrimaryAddressFound
     */
    public void handleNewPrimaryAddressFound(BInteger parameter) {  invoke(handleNewPrimaryAddressFound,parameter,null); }
    
    //endregion Action "handleNewPrimaryAddressFound"

    @Override
    public Type getType(){ return TYPE; }
    public static final Type TYPE = Sys.loadType(BMbusPrimaryDeviceSearchJob.class);

 
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    

      public BMbusPrimaryDeviceSearchJob()
      {
          super();
      }
      
      public BMbusPrimaryDeviceSearchJob(BAbstractMbusNetwork networkRef)
      {
          this.networkRef = networkRef;
      }
      

      
      // Addresses that answer are removed from the pending list, so later baud-rate passes do not
      // probe them again. Values outside 0-250 are ignored; the default -1 means none.
      public void doHandleNewPrimaryAddressFound(BInteger addr)
      {
          if ((addr.getInt() < 0) || (addr.getInt() > 250))
          {
              return;
          }
          
          synchronized (addressesToScanLock)
          {
              // This remove relies on the Array matching BInteger values by equality, not by
              // identity.
              addressesToScan.remove(addr);
          }
          
      }
        
      /**
       * This is the primary work of the method, it can either run synchronously (blocking the caller until 
       * finished) or asynchronously.  This is determined by how the Job this Executor belongs to is run.
       * By default Jobs start running asynchronously.  
       */
      public void run(Context cx) throws Exception
      {
          Object commLock = "PrimaryDeviceSearch" + this.getHandle();
    
          try
          {    
            doCommsLockedRun(cx,commLock);
          }
          catch(Throwable e)
          {
              if (MbusLogInputOutput.log.isTraceOn())
              {
                  MbusLogInputOutput.log.trace("Exception occurred during doCommsLockedRun", e);
              }
              if (e instanceof JobCancelException)
              {
                  throw (JobCancelException)e;
              }
              else
              {
                  //pass the exception on so the job ends as failed
                  if (e instanceof Exception)
                  {
                      throw (Exception)e;
                  }
                  throw new Exception(e);
              }
          }
          finally
          {
              networkRef.unlockSends(commLock);
              networkRef = null;
              activeChildJob = null;
              currentScanBaudRate = null;
              addressesToScan = null;
          }       
      }

      
      public void doCommsLockedRun(Context cx, Object commLock)
          throws Exception
      {
          
          log().message(MbusToolkit.getText("MbusNetworkDeviceSearch.startingScan"));  
          BBaudRate[] baudRatesToScan = getDiscoveryOptions().getBaudRates().getChildren(BBaudRate.class);
          networkRef.getNetworkDatabase().setActiveDiscovery(this);
  
          // The shared active-discovery registration was already set before this check, and the
          // exception path never clears it.
          if (baudRatesToScan.length == 0)
          {
              //tcpip converters are slow and don't support negotiated communications anyway, so just directly
              //scan at 300baud and assume this is the correct speed if we get a response
              if (!(networkRef instanceof BMbusTcpIpNetwork))
              {
                  log().message(MbusToolkit.getText("MbusNetworkDeviceSearch.noBaudRatesSpecified"));
                  throw new Exception("Baud rates must be set");              
              }
              else
              {
                  log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.tcpipConverterSlowBaudSet", new Object[]{BMbusBaudRate.baud300.getTypeDisplayName(null)}));
              }
              baudRatesToScan = new BBaudRate[1];
              baudRatesToScan[0] = BMbusBaudRate.baud300;
          }
          else
          {
              log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.baudRatesToScan", new Object[]{String.valueOf(baudRatesToScan.length)}));
              for(int i=0; i< baudRatesToScan.length;i++)
              {
                  log().message("-> " + baudRatesToScan[i].getDisplayTag(cx));
              }
          }
          
          // The bus is locked only after the options are checked, but run's finally block releases
          // the key on every path either way.
          networkRef.lockSends(commLock);
          // The pending list is replaced with the configured range each run; from here on it only
          // shrinks, as found addresses are removed.
          addressesToScan = getDiscoveryOptions().getAddrRange().getRangeAsBIntegerArray();
          progressPerScan = 100.0/baudRatesToScan.length;
          
          
          HashSet<String> databaseEntries = new HashSet<String>();
          // Further baud rates run only while this job is still running; a cancel stops the loop
          // after the current child job.
          for(int brIdx = 0; (brIdx < baudRatesToScan.length) && (getJobState().equals(BJobState.running)); brIdx++)
          { 
              currentScanBaudRate = baudRatesToScan[brIdx];

              if (!getSingleDeviceScan())
              {
                  // A snapshot taken under the lock, so each baud-rate pass only probes addresses
                  // not already found.
                  int[] primaryAddressesToScan = getAddressesToScan();
                  activeChildJob = new BMbusDeviceSearchJob(networkRef,primaryAddressesToScan,log());    
              }
              else
              {
                  //scans the special single device address (254)
                  activeChildJob = new BMbusDeviceSearchJob(networkRef,new int[]{254},log());
              }
              
              ((BMbusDeviceSearchJob)activeChildJob).setOverrideTxTimings(this.getDiscoveryOptions().getTxRxProfile().getMBusTxTimings());
              ((BMbusDeviceSearchJob)activeChildJob).overrideCommLock(commLock);      
              // Each device the child finds fires handleNewPrimaryAddressFound on this job; the
              // link is removed after the child finishes so children do not pile up links.
              BLink activeChildJobLink = this.linkTo(activeChildJob, BMbusDeviceSearchJob.deviceFoundAtAddress, this.handleNewPrimaryAddressFound);
    
              
              if (currentScanBaudRate instanceof BMbusBaudRate)
              {
                  networkRef.setSearchBaudRate((BMbusBaudRate)currentScanBaudRate);
              }
              log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.startingBaudRateScan", new Object[]{this.currentScanBaudRate}));
              activeChildJob.submit(cx);
              
              // Re-waits in case waitForFinalState returns while the child still reports running.
              BJobState finalJobState = waitForFinalState(activeChildJob);
              while (finalJobState == BJobState.running)
              {
                  finalJobState = waitForFinalState(activeChildJob);
              }
              // The ordinals are 5 failed, 3 canceled and 4 success; any other final state is not
              // logged.
              switch (finalJobState.getOrdinal())
              {
                  case 5:
                  {
                      log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.failedScanAtBaud", new Object[]{this.currentScanBaudRate}));
                      break;
                  }
                  case 3:
                  {
                      //lot of a error to output on a cancel
                      log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.cancelledScanAtBaud", new Object[]{this.currentScanBaudRate}));
                      break;
                  }                      
                  case 4:
                  {
                      log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.completedScanAtBaud", new Object[]{this.currentScanBaudRate}));
                      break;
                  }
              }
              this.remove(activeChildJobLink);
              // This is the start offset of the next pass. For example, with 4 rates after pass 2
              // it is 100/4*2 = 50.
              baseProgress = 100.0/baudRatesToScan.length * (brIdx+1);  //+1 because that's where we've progressed to, not where we're scanning at
              this.progress((int) baseProgress);
              // A single-device scan stops at the first baud rate that finds anything.
              if ((this.getSingleDeviceScan()) && 
                  (((BMbusDeviceSearchJob)activeChildJob).getNumberOfDetectedDevices() > 0))
              {
                  progress(100);
                  databaseEntries.addAll(((BMbusDeviceSearchJob)activeChildJob).getDetectedDevicesHandleOrds());                  
                  break;
              }
              databaseEntries.addAll(((BMbusDeviceSearchJob)activeChildJob).getDetectedDevicesHandleOrds());           
          }

          networkRef.getNetworkDatabase().cancelActiveDiscovery(this);
          // The just-detected flags are cleared across the database, then set only on the devices
          // this run found; the set removes duplicates found at more than one rate.
          networkRef.getNetworkDatabase().clearJustDetected();
          

          Object[] dbHandleOrds = databaseEntries.toArray();
          for(int i=0; i< dbHandleOrds.length;i++)
          {
              // Each stored string is a handle ord that is resolved against this job; a device
              // record removed since it was found would fail here and end the job.
              BMbusDeviceData devData = (BMbusDeviceData)((BOrd)BOrd.make((String)dbHandleOrds[i])).get(this);
              devData.setJustDetected(true); //mark the device as found by this search
          }

                            

          currentScanBaudRate = null;
          addressesToScan = null;
          
          currentScanBaudRate = null;
          activeChildJob = null;
          
          // A cancel still lets the results above be recorded before the job ends as canceled.
          if (getJobState().equals(BJobState.canceling))
          {
              throw new JobCancelException();
          }          
      }      
      

  protected class JobMonitor
      extends Subscriber
  {
      public JobMonitor(BJob jobToMonitor,BJob blockedJob)
      {
          super();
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
           // The progress mapping depends on baseProgress and progressPerScan, which are set per
           // pass in doCommsLockedRun.
           int progress = (int)(baseProgress + (progressPerScan/100.0 * ((BInteger)event.getValue()).getDouble()));
           if (((BInteger)event.getValue()).getDouble() > 100.0)
           {
               progress =(int) (baseProgress + (100.0 / progressPerScan));
           }
           blockedJob.progress(progress);               
        }
    }
    
    public void waitForFinalState()
    {
        synchronized(threadLock)
        {
            
            while(jobToMonitor.getJobState() == BJobState.running)
            {
                try
                {
                    threadLock.wait(10000);//wake at least once every 10 seconds
                    blockedJob.heartbeat();//let the space job is running in know we're still waiting
                }
                catch(InterruptedException e)
                {
                }
            }
        }        
    }    
    
    private final Object threadLock = new Object();
    BJob jobToMonitor;
    BJob blockedJob;
  }  

  /**
   * Block the current thread until the job specified in the parameter has reached a final state.  
   * <b>This will block the current thread, so be careful cancelling this Job cx and selecting the child that you are waiting on.</b>
   * If the monitored Job becomes blocked for some reason then the heartbeat() of this job will stop and its state will become
   * blocking after a timeout.  If this happens in a synchronous cx run method then this will bring back arbitrary return values.
   * @param jobToMonitor - the child job to monitor (this will block until the job has completed - failed,success etc)
   * @return the state of the monitored job once it is no longer running (unknown, canceled, success or failed)
   */
  public BJobState waitForFinalState(BJob jobToMonitor)
  {
      switch(jobToMonitor.getJobState().getOrdinal())
      {
          case 5:
          {
           return BJobState.failed;
          }
          case 4:
          {
           return BJobState.success;
          }
          case 3:
          {
            return BJobState.canceled;
          }
          case 0:
          {
              return BJobState.unknown;
          }
          default:
          {
              JobMonitor jobMon = new JobMonitor(jobToMonitor,this);
              jobMon.subscribe(jobToMonitor); //we start listening to the job, but we're guaranteed to get a wake up notification if any of the property changes happen                  
              jobMon.waitForFinalState();//and we're guaranteed to run here if it hasn't happened yet because we're holding the thread lock and we're sleeping
              jobMon.unsubscribe(jobToMonitor);
              
              return jobToMonitor.getJobState();
          }
      }    
  }

  @Override
  public void doCancel(Context cx)
  {
      // The cancel is passed on to the active child so a long address sweep stops early, then
      // handed to the base class.
      if (getJobState().isRunning())
      {
          setJobState(BJobState.canceling);
      }

      if (activeChildJob != null)
      {
          activeChildJob.doCancel(cx);
      } 
      super.doCancel(cx);
  }       
  

  
  protected int[] getAddressesToScan()
  {
      // Returns nothing once run has cleared the list.
      if (addressesToScan == null)
      {
         return new int[0];
      }
      
      int[] result;
      synchronized (addressesToScanLock)
      {    
          result = new int[addressesToScan.size()];
          // Only the first size() entries of the backing array are valid, so the copy is bounded
          // by size and not by the array length.
          Object[] internalArrayRef = addressesToScan.array();
          for(int i=0; i< addressesToScan.size();i++)
          {
              result[i] = ((BInteger) internalArrayRef[i]).getInt();
          }
      }
      return result;
  }
  
  protected BBaudRate currentScanBaudRate = null;
  protected final Object addressesToScanLock = new Object();
  protected Array<BInteger> addressesToScan = new Array<BInteger>(BInteger.class); 
  protected BSimpleJob activeChildJob = null;
  protected BAbstractMbusNetwork networkRef;
  protected double baseProgress = 0.0;
  protected double progressPerScan = 100.0;
  


}
