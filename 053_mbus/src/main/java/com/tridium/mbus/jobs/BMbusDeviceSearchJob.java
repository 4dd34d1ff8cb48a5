package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusConfig;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.db.BMbusNetworkDatabase;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndNkeMessage;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusToolkit;

import java.util.Date;
import java.util.HashSet;

import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLog;
import javax.baja.job.JobLogItem;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Mbus Device Search Job
 *
 */


@NiagaraType
// properties
@NiagaraProperty(name = "networkOrd", type = "BOrd", defaultValue = "BOrd.NULL")
// topics
@NiagaraTopic(name = "deviceFoundAtAddress", eventType = "BInteger", flags = 4)
public final class BMbusDeviceSearchJob extends BSimpleJob {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// Property "networkOrd"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code networkOrd} property.
   * @see #getNetworkOrd
   * @see #setNetworkOrd
   */
  public static final Property networkOrd = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code networkOrd} property.
   * @see #networkOrd
   */
  public BOrd getNetworkOrd() { return (BOrd)get(networkOrd); }

  /**
   * Set the {@code networkOrd} property.
   * @see #networkOrd
   */
  public void setNetworkOrd(BOrd v) { set(networkOrd, v, null); }

////////////////////////////////////////////////////////////////
// Topic "deviceFoundAtAddress"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code deviceFoundAtAddress} topic.
   * @see #fireDeviceFoundAtAddress
   */
  public static final Topic deviceFoundAtAddress = newTopic(4, null);

  /**
   * Fire an event for the {@code deviceFoundAtAddress} topic.
   * @see #deviceFoundAtAddress
   */
  public void fireDeviceFoundAtAddress(BInteger event) { fire(deviceFoundAtAddress, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDeviceSearchJob.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
   BAbstractMbusNetwork    network			= null;
   BMbusNetworkDatabase    networkManager	= null;
   int[] addrs = null;
   JobLog log = null;
   boolean cancelInProgress = true;
   MBusTxTimings overrideTxTimings = null;
   int numberOfDetectedDevices = 0;
   HashSet<String> detectedDevices = new HashSet<String>();
   private Object commLock; 
   
   public BMbusDeviceSearchJob()
   {
   }

   /**
    * Contstructor for job with range input
    * @param _network
    * @param startPrimaryAddress
    * @param endPrimaryAddress
    * @param _log
    */
   public BMbusDeviceSearchJob(BAbstractMbusNetwork _network, int startPrimaryAddress, int endPrimaryAddress, JobLog _log)
   {
	   
	   network = _network;
	   networkManager = network.getNetworkDatabase();
	   cancelInProgress = false;
	   log = _log;
	   
	   // Construct primary addresses  
	   addrs = new int[( (endPrimaryAddress-startPrimaryAddress)+1)];
	   for (int a = 0; a < addrs.length; ++a)
	   {
		   addrs[a] = startPrimaryAddress+a; 
	   }
   }


   /**
    * Constructor for job with primary address input list
    * @param _network
    * @param primaryAddress
    * @param _log
    */
   public BMbusDeviceSearchJob(BAbstractMbusNetwork _network, int[] primaryAddress, JobLog _log)
   {
	   network = _network;
	   networkManager = network.getNetworkDatabase();
	   cancelInProgress = false;
	   this.addrs = primaryAddress;
	   this.log = _log;

   }
               
	/**
	 * Iterates through the input address range or list of addresses and sends a message to each. 
	 * A progress meter is used to indicate job progress, and a log to indicate devices found and 
	 * devices not found. 
	 */
	public void run(Context cx) throws Exception 
	{
		// A null lock means run() was started directly; a non-null one was supplied through
		// overrideCommLock() by a calling job, which keeps ownership and unlocks it itself.
		boolean independentJob = commLock == null;

		if(networkManager != null)
		{
			// If no comm lock was supplied by a calling job, create one for this job
			if (independentJob)
			{
				// The lock is a string unique to this job's handle, so concurrent search jobs
				// never share a lock object.
				commLock = "primaryDevSearchJob" + getHandle();
	    	}

			try
			{
				searchForNewDevice(commLock);
			}
			catch(Throwable t)
			{
				if (MbusLogInputOutput.log.isTraceOn())
				{
					MbusLogInputOutput.log.trace("Exception occurred during run", t);
				}
				throw t;
			}
			finally
			{
				if (independentJob) 
				{
					// Only a lock created here is released here; a borrowed lock stays held for
					// the caller's remaining sends.
					network.unlockSends(commLock);
				}
				
				// References are cleared after one run, so run() cannot be repeated on the same
				// instance; a second call finds networkManager null and only sets progress.
				network = null;
				networkManager = null;	
				overrideTxTimings = null;
				commLock = null;
			}
		}
			
		this.progress(100);
	}
	
    public void searchForNewDevice(Object localCommLock)
    {
    	// Job has been flagged as cancelled
    	if(getCancelInProgress())
    	{
    		return;
    	}

		int cycleQuantity = 1;
		boolean detectedPrimaryDevices[] = new boolean[addrs.length];

		MbusResponseMessage rsp = null;
		MbusSndNkeMessage message = null;
		
		MBusTxTimings searchTimings = new MBusTxTimings();
					   
		// Use the override timing parameters if they have been set
		if(overrideTxTimings != null)
		{
			searchTimings = overrideTxTimings;
		}
		else
		{
			// Default timing parameters
			searchTimings.intermessageDelay = 1000;
			searchTimings.retryTransmission = 2;
			searchTimings.responseTimeout = BRelTime.makeSeconds(1);
			searchTimings.initialisationDelay = BRelTime.makeSeconds(2);
		}
		
		// Set Maximum values for the MBUS configuration used by job
		BMbusConfig txRxMbusConfig = new BMbusConfig();
		// Each setting is raised to a floor so a short override never goes below it. Example: an
		// override responseTimeout of 500 ms still yields 2000 ms, and a retryTransmission of 1
		// yields a retry count of 2.
		txRxMbusConfig.setInitialisationDelay(BRelTime.make(Math.max(searchTimings.initialisationDelay.getMillis(), 2000)));
		txRxMbusConfig.setRetryCount(Math.max(searchTimings.retryTransmission,  2));
		txRxMbusConfig.setResponseTimeout(BRelTime.make(Math.max(searchTimings.responseTimeout.getMillis(), 2000)));
		// The inter-message delay floor is 300 ms; the default of 1000 ms passes through
		// unchanged.
		txRxMbusConfig.setInterMessageDelay(BRelTime.make(Math.max(300, searchTimings.intermessageDelay)));

		// If we are searching for no reply device; uses specific sequence
		if (addrs[0] == 254)
		{
			// Progress update before we send first frame block system
			this.progress(5);
			
			// Initialisation Frame (SND_NKE)
			message = new MbusSndNkeMessage(null, network, 255);
			message.setResponseExpected(false);
			message.handleCorruptBuffers();

		    if (MbusLogInputOutput.log.isTraceOn())
		    {
		    	MbusLogInputOutput.log.trace("Initialisation Request No Response Expected (SndNke)");
		    }

		    long minRxTxTimes = MBusTxTimings.calculateTxRxTime(message, network.getSearchBaudRate());
			
			// The broadcast SND_NKE goes out retryTransmission times with no response expected, so
			// rsp from this loop is discarded. A retry count of 0 sends nothing.
			for(int i =0; i < searchTimings.retryTransmission; i++)
			{
				logMessage(0, MbusToolkit.getText("MbusNetworkDeviceSearch.sendingNoReplyInit"));
				rsp = (MbusResponseMessage) network.sendMBusSync(searchTimings, localCommLock, message, minRxTxTimes);
			}			

			// Set the search FC bit state to true
			network.setSearchFcBitState(true);
			
			// Pause the network for Network Initialisation Delay (Secs)
			initialiseDelay((int) searchTimings.initialisationDelay.getSeconds()); 

		    networkManager.setStatusMessage(MbusToolkit.getText("MbusNetworkDeviceSearchJob.DeviceSearch"));
			logMessage(0, MbusToolkit.getText("MbusNetworkDeviceSearchJob.DeviceSearch"));
			
			// Send a request UD2 to the search address
			MbusReqUd2Message allReplyMessage = new MbusReqUd2Message(addrs[0], network);
			allReplyMessage.handleCorruptBuffers();				
			allReplyMessage.setMessageBaudRate(network.getSearchBaudRate());
  	        if (MbusLogInputOutput.log.isTraceOn())
	    	{
		        MbusLogInputOutput.log.trace("All Reply Request output ");
	    	}					

			// The expected time covers a 2-byte allowance plus the request frame at the search
			// baud rate.
			minRxTxTimes = MBusTxTimings.calculateTxRxTime(2, network.getSearchBaudRate());
			minRxTxTimes += MBusTxTimings.calculateTxRxTime(allReplyMessage, network.getSearchBaudRate());
			
			// Send the message Check the rsp code
			rsp = (MbusResponseMessage) network.sendMBusSync(network.getActiveTxTimings(), localCommLock, allReplyMessage, minRxTxTimes);

			// A reply of 10 bytes or fewer is treated as no data; only longer replies are parsed
			// as a long frame.
			if((rsp != null) && (rsp.getSuccessfulResponse()) && (rsp.getLength() > 10))
			{
		        if (MbusLogInputOutput.log.isTraceOn())
		    	{
			        MbusLogInputOutput.log.trace("All Reply Response Received");
		    	}					

				logMessage(0, MbusToolkit.getText("MbusNetworkDeviceSearch.responseReceived"));
			    numberOfDetectedDevices++;

			    int address;
			    // This path only fires when the first address in the list is 254; the rest of
			    // addrs is ignored.
			    MbusReceivedLongFrame longFrameMessage = new MbusReceivedLongFrame(rsp, network, null, true,0);
			    address = longFrameMessage.getPrimaryAddress();
			    network.setPrimarySearchAddress(address);
	        	// Get the long frame secondary so we can compare
	        	String secondaryAddress = longFrameMessage.getSecondaryAddress();
	        	
	            BDevice[] devices = network.getDevices();
		        BMbusDevice existingMbusDevice = null;
	           // Get the number of records to send the initial data request for
	            for(int i = 0; i < devices.length; i++)
	            {
	            	existingMbusDevice = (BMbusDevice)devices[i];
	            	// A device matches only when both primary and secondary address agree; without
	            	// a match cycleQuantity stays at 1.
	            	if ((existingMbusDevice.getPrimaryAddress() == address) && existingMbusDevice.getSecondaryAddress().equals(secondaryAddress))
	            	{
	            		cycleQuantity = existingMbusDevice.getCycleQuantity();
	            		break;
	            	}
	            }
	            
	            // One addDeviceData call per cycle index, but all calls reuse the single frame
	            // already received; no further requests are sent here.
	            for (int j = 0; j < cycleQuantity; j++)	
				{
	            	networkManager.addDeviceData(detectedDevices, longFrameMessage, j, network.getSearchBaudRate(), null, BMbusAddressing.primary, txRxMbusConfig);
				}
			}
			else
			{   
		        if (MbusLogInputOutput.log.isTraceOn())
		    	{
			        MbusLogInputOutput.log.trace("All Reply Response Not Received");
		    	}					
		
				logMessage(0, MbusToolkit.getText("MbusNetworkDeviceSearch.noResponseReceived"));
			}
			
			// Progress update
			this.progress(100);
		   
		}
		else
		{
			// Search for device discovery
			this.progress(5);
			// The 95% after the initial 5% is split over addrs.length + 1 shares. Example: 9
			// addresses give 9.5% each, leaving one share unused.
			double progressPerDevice = 95.0 / (addrs.length + 1);

			// Initialisation Frame (SND_NKE) - Wake up devices Broadcast
			networkManager.setStatusMessage(MbusToolkit.getText("MbusNetworkDeviceSearchJob.InitNetworkDelay"));
			logMessage(0, MbusToolkit.getText("MbusNetworkDeviceSearchJob.InitNetworkDelay"));
			message = new MbusSndNkeMessage(null, network, 255);
			message.setResponseExpected(false);
			message.handleCorruptBuffers();
			// Specific for search
			message.setMessageBaudRate(network.getSearchBaudRate());
	    	// Send the message 
		    long minRxTxTimes = MBusTxTimings.calculateTxRxTime(message, network.getSearchBaudRate());
			network.sendMBusSync(searchTimings, localCommLock, message, minRxTxTimes);

			// Flag Cancelled
			if(getCancelInProgress())
			{
				// Cancellation is checked after every blocking send or delay so a cancel takes
				// effect between frames rather than after the whole range.
				return;
			}
			
			// Pause the device thread for Network Initialisation Delay (Secs)
			initialiseDelay((int) network.getActiveTxTimings().initialisationDelay.getSeconds()); 
			
			numberOfDetectedDevices = 0;
			double baseProgress = 5;
			for (int d = 0; d < addrs.length; d++)
			{
				// Stored before the send so the network records which address is being probed,
				// even if a cancel follows.
				network.setPrimarySearchAddress(addrs[d]);

				// Flag Cancelled
				if(getCancelInProgress())
				{
					return;
				}			
				
		        networkManager.setStatusMessage(MbusToolkit.getText("MbusNetworkDeviceSearchJob.DeviceSearch") + " " + addrs[d]);
				logMessage(0, MbusToolkit.getText("MbusNetworkDeviceSearchJob.DeviceSearch") + " " + addrs[d]);
				
				// Send initialisation Frame (SND_NKE)
				message = new MbusSndNkeMessage(null, network, addrs[d]);
				// Specific for search
				message.handleCorruptBuffers();
				message.setMessageBaudRate(network.getSearchBaudRate());
				
				// Send the message 
			    minRxTxTimes = MBusTxTimings.calculateTxRxTime(2, network.getSearchBaudRate());
				// The expected time covers the 2-byte allowance plus the SND_NKE frame itself.
				minRxTxTimes += MBusTxTimings.calculateTxRxTime(message, network.getSearchBaudRate());
				rsp = (MbusResponseMessage) network.sendMBusSync(network.getActiveTxTimings(), localCommLock, message, minRxTxTimes);
				// Flag Cancelled
				if(getCancelInProgress())
				{
					return;
				}
	
				if((rsp != null) && (rsp.getSuccessfulResponse()))
				{
					networkManager.setStatusMessage(MbusToolkit.getText("MbusNetworkDeviceSearchJob.FoundDevice") + " " + addrs[d]);
					logMessage(0, MbusToolkit.getText("MbusNetworkDeviceSearchJob.FoundDevice") + " " + addrs[d]);
					
					// Update the user interface
					fireDeviceFoundAtAddress(BInteger.make(d));

					detectedPrimaryDevices[d] = true;
				    numberOfDetectedDevices++;
				}
				else
				{
					detectedPrimaryDevices[d] = false;
					networkManager.setStatusMessage(MbusToolkit.getText("MbusNetworkDeviceSearchJob.DeviceNotFound") + " " + addrs[d]);
					logMessage(0, MbusToolkit.getText("MbusNetworkDeviceSearchJob.DeviceNotFound") + " " + addrs[d]);
				    // Progress advances only for addresses with no reply; found devices advance
				    // during the data read instead.
				    baseProgress += progressPerDevice;
				    this.progress((int)baseProgress);
				}
			}
			
			// Read the data from each detected device
			if (numberOfDetectedDevices > 0)
			{
				for(int d = 0; d < addrs.length; d++)
				{
					// The network's search FC bit state is set to true before every device read,
					// not only once.
					network.setSearchFcBitState(true);
					
					// Flag Cancelled
					if(getCancelInProgress())
					{
						return;
					}		
					
					if(detectedPrimaryDevices[d] == true)
					{
						BDevice[] devices = network.getDevices();
				        BMbusDevice mbusDevice = null;
				        BMbusDevice currentDevice = null;
				        cycleQuantity = 1;
							   
				        for(int i = 0; i < devices.length; i++)
					    {
				        	currentDevice = (BMbusDevice)devices[i];
				        	// Matching is by primary address only. Without a match, mbusDevice is
				        	// null and cycleQuantity stays at 1.
				        	if (currentDevice.getPrimaryAddress() == addrs[d])
				        	{
				        		cycleQuantity = currentDevice.getCycleQuantity();
				        		mbusDevice = (BMbusDevice) devices[i];
				        		
				        		mbusDevice.setFcBitState(true);
				        		break;
				        	}
					    }
				       	// baseProgress does not change across this loop, so every device shows the
				       	// same progress value.
				       	getAllTheData(localCommLock, addrs[d], 0L, baseProgress, progressPerDevice, cycleQuantity, mbusDevice, txRxMbusConfig);
					}
				}
			}
		}

    }
					   
   /**
    * This gets all data (as specified by the cycle quantity)
    * 
    */
   private int getAllTheData(Object localCommLock, int primaryAddress, long secondaryAddress, double progressBase, double progressIncrement, 
		   						int cycleQty, BMbusDevice mbusDevice, BMbusConfig txRxMbusConfig)
   {
	   MbusReceivedLongFrame longFrameMessage = null;
	   MbusResponseMessage rsp = null;
	   int recordsAdded = 0;
		  
       MbusReqUd2Message message = null;
		  
       // Get all the data (note mbus cycle indexing starts at zero)
	   for (int i = 0; i < cycleQty; i++)
	   {
		   // Re-set the primary address in case it has changed
		   if (mbusDevice != null)
		   {
			   // When a device object exists, the request is built from it so any address change
			   // on that device is picked up.
			   message = new MbusReqUd2Message(mbusDevice, network);
		   }
		   else if (primaryAddress <= 250)
		   {
			   message = new MbusReqUd2Message(primaryAddress, network);
		   }
		   else
		   {
			   // Addresses above 250 fall back to the network's stored search address.
			   message = new MbusReqUd2Message(network.getPrimarySearchAddress(), network);
		   }

		   message.handleCorruptBuffers();
           // Specific for search
		   message.setMessageBaudRate(network.getSearchBaudRate());
	              
		   // Flag Cancelled
		   if(getCancelInProgress())
		   {
			   return 0;
		   }				  
              
		   // Update Search Progress bar
		   this.progress((int)(progressBase + (progressIncrement * 0.5)));        
              
           // Send the message Check the rsp code
		   // Upper bounds for response size of request user data 2
		   long minRxTxTimes = MBusTxTimings.calculateTxRxTime(261, network.getSearchBaudRate());
		   minRxTxTimes += MBusTxTimings.calculateTxRxTime(message, network.getSearchBaudRate());
		   rsp = (MbusResponseMessage) network.sendMBusSync(network.getActiveTxTimings(), localCommLock, message, minRxTxTimes);
		   
		   if((rsp != null) && (rsp.getSuccessfulResponse()) && (rsp.getLength() > 10))
		   {
			   longFrameMessage = new MbusReceivedLongFrame(rsp, network, mbusDevice, true, 0);
			   // Only replies longer than 10 bytes are counted; the return value sums the records
			   // added over all cycles.
			   recordsAdded += networkManager.addDeviceData(detectedDevices, longFrameMessage, i, network.getSearchBaudRate(), null, BMbusAddressing.primary, txRxMbusConfig);
		   }
		}

	   networkManager.setStatusMessage(MbusToolkit.getText("MbusNetworkDeviceSearchJob.searchCompleted"));
       logMessage(0, MbusToolkit.getText("MbusNetworkDeviceSearchJob.searchCompleted"));

       return recordsAdded;
   }

   /**
    * On success 
    */
   @Override
   public void success()
   {
	   // When cancelled, the super.success() call is skipped and only the cancelled status text is
	   // shown.
	   if(!cancelInProgress)
	   {
		   super.success();
	   }
	   else if (networkManager != null)
	   {
		   networkManager.setStatusMessage(MbusToolkit.getText("MbusNetworkDeviceSearchJob.searchCanceled"));
	   }
   }
            
  /**
   * This is called when the Job has been cancelled 
	*/
   @Override
   public void doCancel(Context cx)
   {
	   try
	   {
		   // Set first so the loops and initialiseDelay see the flag before the job completes.
		   cancelInProgress = true;
		   networkManager.setStatusMessage(MbusToolkit.getText("MbusNetworkDeviceSearchJob.searchCanceling"));
		   this.canceled();
		   this.complete(BJobState.canceled);
	   }
	   catch(Exception e)
	   {
		   networkManager.setStatusMessage(MbusToolkit.getText("MbusNetworkDeviceSearchJob.errorCanceling"));
	   }
   }

			
   public boolean getCancelInProgress()
   {
	   return cancelInProgress;
   }
   
   
   public void logMessage(int jLobItemId, String messageText)
   {
	   // Add to the current log being displayed
	   log().add(new JobLogItem(jLobItemId, messageText));
	   
	   // Add to the supplied log
	   if(log != null)
	   {
		   String prefix = "--> ";
		   log.add(new JobLogItem(jLobItemId, prefix + messageText));
	   }
	   
     }

	/**
	 * Busy-waits on the wall clock with no sleep, checking the cancel flag on each pass.
	 */
	public void initialiseDelay(int seconds)
	{
		Date entryDate =(new Date());
		long entryTime = entryDate.getTime() / 1000;
		boolean delay = true;
		
		while(delay)
		{
			if(cancelInProgress)
			{
				break;
			}
			
			Date currentDate = (new Date());
			long currentTime = currentDate.getTime() / 1000;
			
			// Times are in whole seconds and the test is strict, so the wait lasts between seconds
			// and seconds + 1. Example: 2 seconds ends once 3 whole-second ticks have passed, and
			// 0 still waits for one tick change.
			if((currentTime - entryTime) > seconds)
			{
				delay = false;
			}				
		}
	}
	 
	/**
	 * Overrides the default search timings
	 * @param newTimings
	 */
    public void setOverrideTxTimings(MBusTxTimings newTimings)
    {
    	// When set, these timings replace all the defaults in searchForNewDevice, though the
    	// floors on the derived config still apply.
    	overrideTxTimings = newTimings;
    }
    
    /**
     * Get Number of Detected Devices
     * @return
     */
    public int getNumberOfDetectedDevices()
    {
    	return numberOfDetectedDevices;
    }
    
    public HashSet<String> getDetectedDevicesHandleOrds()
    {
    	// Hands the set over and nulls the field, so this works once; a second call returns null,
    	// and a later search would fail when it passes the null set to addDeviceData.
    	HashSet<String> returnValue = detectedDevices;
    	detectedDevices = null;
    	return returnValue;
    }
    
    public void overrideCommLock(Object newCommLock)
    {
    	// Must be called before run(); it marks the job as borrowing the caller's lock, so run()
    	// will not unlock it.
    	commLock = newCommLock;
    }
}
