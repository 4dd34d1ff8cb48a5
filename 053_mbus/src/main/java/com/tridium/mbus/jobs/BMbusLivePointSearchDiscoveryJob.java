package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.actionArgSets.BLivePointSearchDiscoverOptions;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.db.BMbusNetworkDatabase;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.utils.MbusDecodeVariableFrame;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Job that reads the variable data structure of a single M-Bus device,
 * frame by frame, and adds the point definitions found to the network database.
 */
@NiagaraType
@NiagaraProperty(
        name = "discoveryOptions",
        type = "BLivePointSearchDiscoverOptions",
        defaultValue = "new BLivePointSearchDiscoverOptions()"
)
public class BMbusLivePointSearchDiscoveryJob
    extends BSimpleJob
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "discoveryOptions"

  /**
   * Slot for the {@code discoveryOptions} property.
   * @see #getDiscoveryOptions
   * @see #setDiscoveryOptions
   */
  public static final Property discoveryOptions = newProperty(0, new BLivePointSearchDiscoverOptions(),null);

  /**
   * Get the {@code discoveryOptions} property.
   * @see #discoveryOptions
   */
  public BLivePointSearchDiscoverOptions getDiscoveryOptions() { return (BLivePointSearchDiscoverOptions)get(discoveryOptions); }

  /**
   * Set the {@code discoveryOptions} property.
   * @see #discoveryOptions
   */
  public void setDiscoveryOptions(BLivePointSearchDiscoverOptions v) { set(discoveryOptions,v,null); }

  //endregion Property "discoveryOptions"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Instance of {@link BType}.
   */
  public static final Type TYPE = Sys.loadType(BMbusLivePointSearchDiscoveryJob.class);

  //endregion Type



/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


      protected BMbusDevice deviceRef;
      /**
       * Set only by the one-argument constructor and cleared in run's finally block, so a job made
       * with the no-argument constructor has no device or network and run would fail on the first
       * use of networkRef.
       */
      protected BAbstractMbusNetwork networkRef;
      
      public BMbusLivePointSearchDiscoveryJob()
      {
          super();
      }
      
      /**
       * Takes the network from the device at construction, so the job always talks to the network
       * the device belonged to when it was created.
       */
      public BMbusLivePointSearchDiscoveryJob(BMbusDevice parentRef)
      {
          this.deviceRef = parentRef;
          this.networkRef = parentRef.getMbusNetwork();
      }
        
      /**
       * This is the primary work of the method, it can either run synchronously (blocking the caller until 
       * finished) or asynchronously.  This is determined by how the Job this Executor belongs to is run.
       * By default Jobs start running asynchronously.  
       */
      public void run(Context cx) throws Exception
      {
          // The lock key includes this job's handle, so each job instance gets its own send-lock
          // key and unlockSends in the finally block releases exactly the lock this run took.
          Object commLock = "LivePointSearch" + this.getHandle();
    
          try
          {    
            // Any failure other than a cancel is logged at trace level and then rethrown, so
            // the job ends failed.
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
                  //pass the exception on so the job ends failed
                  if (e instanceof Exception)
                  {
                      throw (Exception)e;
                  }
                  throw new Exception(e);
              }
          }
          finally
          {
              // Runs on every exit path, including a cancel before lockSends was reached, so
              // unlockSends may be called for a key that was never locked.
              networkRef.unlockSends(commLock);
              // Clearing the references means a finished job cannot be run again.
              networkRef = null;
              deviceRef = null;
          }       
      }

      
      public void doCommsLockedRun(Context cx, Object commLock)
          throws Exception
      {
          
          log().message(MbusToolkit.getText("MbusNetworkPointSearch.startingScan"));
          // This job is registered as the active discovery before the bus is locked;
          // cancelActiveDiscovery is only reached on the normal path, so an exception leaves the
          // registration in place.
          networkRef.getNetworkDatabase().setActiveDiscovery(this);
          //a heartbeat stops the execution thread running on the synchronous 
          //invoke from timing out (setting the job to failed)

          log().message(MbusToolkit.getText("MbusNetworkPointSearch.awaitingComms"));
          MBusTxTimings txTimings = deviceRef.getTxTimingsReference();
          heartbeat();

          BMbusNetworkDatabase networkManager = networkRef.getNetworkDatabase();
          //we own the MBus for the duration of this run, we'll release the lock
          //when we're done
          networkRef.lockSends(commLock);
          // Cancel is checked right after taking the bus, because lockSends may have waited a long
          // time for another user of the bus.
          if (getJobState().equals(BJobState.canceling))
          {
              throw new JobCancelException();
          }          

          heartbeat();
          progress(1);
          
          // A reset (SND_NKE plus the init delay) is sent only when the device says it needs one,
          // and it goes out under the same comm lock.
          if (deviceRef.getResetRequired())
          {
              log().message(MbusToolkit.getText("MbusNetworkPointSearch.resettingAndInitStart"));
              deviceRef.doSendNkeAndInitDelay(txTimings, commLock);
              log().message(MbusToolkit.getText("MbusNetworkPointSearch.resettingAndInitEnd"));
          }
          if (getJobState().equals(BJobState.canceling))
          {
              throw new JobCancelException();
          }
          progress(3);
          // Any mode other than primary needs the device selected by a SND_UD before REQ_UD2
          // requests will reach it.
          if (deviceRef.getAddressMode() != BMbusAddressing.primary)
          {
              log().message(MbusToolkit.getText("MbusNetworkPointSearch.selectingSecondaryAddress"));

              MbusSndUdMessage message2 = new MbusSndUdMessage(deviceRef,networkRef);
              message2.setMessageBaudRate(deviceRef.getBaudRate());
              
              if (MbusLogInputOutput.log.isTraceOn())
              {
                  MbusLogInputOutput.log.trace("Sending secondary address selector");
              }
              // The minimum wait covers a 2-byte reply plus the time to send the selection frame
              // itself, both at the device's baud rate.
              long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2,deviceRef.getBaudRate());
              minRxTxTimes  += MBusTxTimings.calculateTxRxTime(message2,deviceRef.getBaudRate());
              
              MbusResponseMessage rsp = (MbusResponseMessage) networkRef.sendMBusSync(txTimings,commLock,message2,minRxTxTimes);
              // A missing reply, an unsuccessful reply and a collision all abort the scan; a
              // collision means more than one device answered the selection.
              if ((rsp == null) ||
                  ((rsp != null) && (!rsp.getSuccessfulResponse())) ||
                  ((rsp != null) && (rsp.getCollisionDetected())))
              {
                  // Warnings go to the shared log only while the device is still mounted, so a
                  // device removed during the scan does not produce a warning there.
                  if (deviceRef.isMounted())
                  {
                      if((rsp != null) && (rsp.getCollisionDetected()))
                      {
                          MbusLogInputOutput.log.warning(deviceRef.getDisplayName(null) + " Failed to select secondary addressing - collision detected - try extended secondary addressing");
                      }
                      else
                      {
                          MbusLogInputOutput.log.warning(deviceRef.getDisplayName(null) + " Failed to select secondary addressing after reset - the device may require a longer reset time");
                      }
                  }
                  if ((rsp != null) && (rsp.getCollisionDetected()))
                  {              
                      log().message(MbusToolkit.getText("BMbusGeneral.busSelectionFailure"));
                  }
                  else
                  {
                      log().message(MbusToolkit.getText("MbusNetworkPointSearch.failedSecondaryAddressSelection"));
                  }
                  throw new Exception(MbusToolkit.getText("MbusNetworkPointSearch.failedSecondaryAddressSelection"));
              }              
              else
              {
                  log().message(MbusToolkit.getText("MbusNetworkPointSearch.selectedSecondaryAddress"));
              }
              
              // Only set after a successful secondary selection; the primary path leaves this flag
              // as it is.
              networkRef.setSearchFcBitState(true);
          }          
          if (getJobState().equals(BJobState.canceling))
          {
              throw new JobCancelException();
          }          
          progress(5);
          //now we need to fill all the holding records
          MbusReqUd2Message message = null;
          MbusResponseMessage rsp = null;
          // Progress per frame is based on this maximum, so an early stop jumps progress straight
          // to 100. For example, 10 frames gives 9.5% each, and frame 3 reports 3*9.5+5 = 33.
          int totalFramesToReadTo = getDiscoveryOptions().getMaxSequentialReads();
          log().message(MbusToolkit.lex.getText("MbusNetworkPointSearch.scanningUpToResp", new Object[]{String.valueOf(totalFramesToReadTo)}));           
          double scanPercentage = 95.0;
          // If maxSequentialReads is 0 the division gives Infinity, but the loop never runs, so
          // that value is never used.
          double percentagePerFrameRead = scanPercentage / totalFramesToReadTo;
          long minRxTxTimes = -1;
          MbusDecodeVariableFrame.DecoderOverrides decoderOverrides = new MbusDecodeVariableFrame.DecoderOverrides();
          //our fb is already set
          for(int i=0;i< totalFramesToReadTo;i++)
          {
              message = new MbusReqUd2Message(deviceRef,networkRef);
              // The wait time is computed once, from the first message, with room for a reply of
              // 0x105 bytes, and then reused for every later frame.
              if (minRxTxTimes == -1)
              {
                  minRxTxTimes = MBusTxTimings.calculateTxRxTime(0x105,deviceRef.getBaudRate());
                  minRxTxTimes += MBusTxTimings.calculateTxRxTime(message,deviceRef.getBaudRate());
              }               

              // Cancel is checked both before and after each send, so a cancel takes effect within
              // one bus round trip.
              if (getJobState().equals(BJobState.canceling))
              {
                  throw new JobCancelException();
              }          
              rsp = (MbusResponseMessage) networkRef.sendMBusSync(deviceRef.getTxTimingsReference(),commLock,message,minRxTxTimes);             
    
              if (getJobState().equals(BJobState.canceling))
              {
                  throw new JobCancelException();
              }
              
              if ((rsp != null) && rsp.getSuccessfulResponse())
              {
                  // Replies of 10 bytes or fewer, and unsuccessful replies, are skipped without
                  // ending the loop, so the full count of requests is still sent.
                  if (rsp.getLength() > 10)
                  {
                      //add the record
                      decoderOverrides.recordNumber = i+1;
                      MbusReceivedLongFrame longFrameMessage = new MbusReceivedLongFrame(rsp, networkRef,deviceRef, false, 0,decoderOverrides);
                      int ciField = longFrameMessage.getCIField();
                      
                      // Only CI fields 114 and 118 are decoded as data frames; any other value
                      // ends the scan.
                      switch (ciField)
                      {
                          case 114:
                          case 118:
                          {
                              break;
                          }
                          default:
                          {
                              //we've gone past the end of the VDS
                              log().message(MbusToolkit.getText("MbusNetworkPointSearch.endOfVDS"));
                              
                              //break out of the loop
                              i= totalFramesToReadTo;
                              continue;
                          }
                      
                      }
                      
                       //we have a long frame, CI field our supported types
                      log().message(MbusToolkit.lex.getText("MbusNetworkPointSearch.processingResponse", new Object[]{String.valueOf(i+1)} ));                  

                      progress((int)((i+1)*percentagePerFrameRead + (100.0 - scanPercentage)));
                      // When the device does not flag more data, the scan stops after this frame
                      // has been stored.
                      boolean moreDataExpected = longFrameMessage.getFurtherDataIndicated();                

                      int recordsAdded = networkManager.addDeviceData(null,longFrameMessage, 0, deviceRef.getBaudRate(),deviceRef,deviceRef.getAddressMode(),deviceRef.getMbusConfig());
                      if (recordsAdded > 0)
                      {
                          log().message(MbusToolkit.lex.getText("MbusNetworkPointSearch.addedNewPointDefs", new Object[]{String.valueOf(recordsAdded)}));
                      }
                      if (moreDataExpected == false)
                      {
                          log().message(MbusToolkit.getText("MbusNetworkPointSearch.noMoreDataToBeRead"));
                          break;
                      }
                   }
              }
          }
          // Reported even when the scan ended early or had no replies.
          progress(100);  
                    
          // Runs before the final cancel check, so a cancel that arrives during the last frame
          // still unregisters the job.
          networkRef.getNetworkDatabase().cancelActiveDiscovery(this);
          if (getJobState().equals(BJobState.canceling))
          {
              throw new JobCancelException();
          }          
      }      
      

  /**
   * Waits on the child job's state changes with a private lock, and maps the child's 0-100
   * progress into this job's share of the overall progress.
   */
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
           // The child's progress is scaled into this job's slot. For example, with base 50 and
           // span 50, a child at 40 gives 50 + 0.5*40 = 70.
           int progress = (int)(baseProgress + (progressPerScan/100.0 * ((BInteger)event.getValue()).getDouble()));
           if (((BInteger)event.getValue()).getDouble() > 100.0)
           {
               // For child values above 100 this uses 100/progressPerScan, not the scaled span:
               // with a span of 50 it gives base + 2.
               progress =(int) (baseProgress + (100.0 / progressPerScan));
           }
           blockedJob.progress(progress);               
        }
    }
    
    public void waitForFinalState()
    {
        synchronized(threadLock)
        {
            
            // The loop stops on any state other than running, including canceling, and a notify
            // for an unrelated state change just re-checks the state.
            while(jobToMonitor.getJobState() == BJobState.running)
            {
                try
                {
                    // The timeout ensures a heartbeat at least every 10 seconds even when no state
                    // event arrives. An interrupt is ignored and the wait goes on.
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
      // Finished states are returned at once, with no subscription. The ordinals used are 0
      // unknown, 3 canceled, 4 success and 5 failed; every other state, including canceling,
      // waits.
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
              
              // This can return canceling or another non-running state that is not final.
              return jobToMonitor.getJobState();
          }
      }    
  }

  /**
   * Only marks the job as canceling and does not call super, so the running loop has to notice the
   * state at its next check and throw.
   */
  @Override
  public void doCancel(Context cx)
  {
      if (getJobState().isRunning())
      {
          setJobState(BJobState.canceling);
      }
  }       

  
  protected double baseProgress = 0.0;
  protected double progressPerScan = 100.0;    
}
