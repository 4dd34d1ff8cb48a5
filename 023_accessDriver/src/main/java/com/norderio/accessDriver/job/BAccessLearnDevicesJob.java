/*
 * Discovers unconfigured modules on the access network, gives each one a logical address and
 * records the results in the job's learned-device table. run() calls the network's discover()
 * repeatedly and parses each returned byte array as an unconfigured-module reply. A module the
 * station does not know gets a free address, is pinged and has its build info read. A module
 * already in the station is set back to its existing address, has its config rewritten and is put
 * back on polling. When the loop ends, existing devices are added and each learned entry with an
 * empty usedBy gets a reset.
 */
package com.norderio.accessDriver.job;

import com.tridium.nrio.BNrioDevice;
import com.tridium.nrio.components.BNrioLearnDeviceEntry;
import com.tridium.nrio.enums.BNrioDeviceTypeEnum;
import com.tridium.nrio.job.BNrioLearnDevicesJob;
import com.tridium.nrio.messages.NrioInputStream;
import com.tridium.nrio.messages.NrioMessage;
import com.tridium.nrio.messages.NrioReceivedMessage;
import com.tridium.nrio.messages.UnconfiguredModuleReply;
import com.norderio.accessDriver.BAccessNetwork;

import java.util.Vector;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BAccessLearnDevicesJob
        extends BNrioLearnDevicesJob
{
    public Type getType() { return TYPE; }
    public final static Type TYPE = Sys.loadType(BAccessLearnDevicesJob.class);

    private static final String LEARN_NAME_PREFIX = "Device";

    /**
     * Network this job runs on, set by the network-taking constructor and used throughout run()
     * and logMessage; the no-argument constructor leaves it null, which logMessage checks for.
     */
    final BAccessNetwork accessNet;

    ////////////////////////////////////////////////////////////
    // Construction
    ////////////////////////////////////////////////////////////

    public BAccessLearnDevicesJob() {accessNet=null;}

    public BAccessLearnDevicesJob(BAccessNetwork Net)
    {
        super(Net);
        accessNet=Net;
    }

    ////////////////////////////////////////////////////////////
    // Core
    ////////////////////////////////////////////////////////////

    public void run(Context cx) throws Exception
    {
       // Both checks sit outside the try blocks below, so these exceptions leave run() before any
       // address state is touched.
       if (accessNet.getStatus().isFault()) throw new Exception("Discovery cannot be run while the Access Network is in fault");
        if (!accessNet.getComm().isCommStarted()) throw new Exception("Error opening and configuring the NrioPlatformService");
        logMessage("starting");
        try {
        	NrioMessage message = new NrioMessage();
        	UnconfiguredModuleReply ucmr = new UnconfiguredModuleReply();
        	// Called once, before any getFreeAddress or clearAddressUsed call in the discovery
        	// loop.
        	accessNet.initLogicalAddressMap();
        	BNrioDevice stationDevice;
        	// The same NrioMessage and UnconfiguredModuleReply objects above are reused to parse
        	// every reply in every pass.
        	Vector<byte[]> unconfigDevices = new Vector<>();
        	int i, setAddress;
        	boolean done=false;
        	boolean firstRun = true;
        	int exceptionCount = 0;
        	
        	// firstRun forces at least one pass; after that, the loop repeats only while the last
        	// discover() returned modules. For example, a pass that addresses three modules is
        	// followed by another discover(), and a pass that returns none ends the loop.
        	while ((firstRun || unconfigDevices.size() > 0) && !done && isAlive()) {
        		firstRun=false;
        		try {
        			discoveryLog.fine("*** accessNet.discover() called *****");
        			unconfigDevices = accessNet. discover();
        			// Reset on each successful discover(), so only failures in a row count toward
        			// the limit checked in the catch below.
        			exceptionCount=0;
        			try {Thread.sleep(20); } catch (Exception e) {}
        			discoveryLog.fine("*** unconfigDevices.size() = " + unconfigDevices.size());
        			for (i=0; i < unconfigDevices.size(); i++) {
        				byte[] data = unconfigDevices.elementAt(i);
        				discoveryLog.fine("AccessDiscovery byte[] = " + ByteArrayUtil.toHexString(data));
        				NrioReceivedMessage receivedMessage = new NrioReceivedMessage(data, data.length,null);

        				// unpack the returned data
        				NrioInputStream inStream = message.readResponse(receivedMessage);

        				// read the unconfigured module reply
        				ucmr.readData(inStream);
        				// A null result means no station device has this module's UID, so the
        				// module needs a new address.
        				stationDevice=accessNet.getDevice(ucmr.getUid());
        				setAddress=-1;
        				if (stationDevice==null) {
        					// module not yet in the station: give it a free address

        					setAddress=accessNet.getFreeAddress(ucmr.isReader());
        					// A negative result means no address is free. The module is still
        					// listed, with address -1 and no version, and done stops the while
        					// loop once the rest of this batch is handled.
        					if (setAddress<0)	{
        						discoveryLog.fine("************** no free addresses availiable ****************");
    							logMessage("no free address is availiable for this module!");
    							addLearnedDevice(setAddress, BNrioDeviceTypeEnum.makeFromRaw(ucmr.getModuleType()), ucmr.getUid(), "","");
    							done=true;
    						}
     						else	if (setAddressAndPing(setAddress,ucmr.getUid(),ucmr.getModuleType())!=0) {
     								 	accessNet.clearAddressUsed(setAddress);
     						} else {
     							String version=accessNet.readBuildInfo(setAddress);
     							addLearnedDevice(setAddress, BNrioDeviceTypeEnum.makeFromRaw(ucmr.getModuleType()), ucmr.getUid(), version,"");
        					}
        				} else {
        					discoveryLog.fine(" ******  discovered device allready in station ******");
        					// A known module is given back the address its station device already
        					// holds instead of a new one.
        					setAddress=stationDevice.getAddress();
        					if (setAddressAndPing(setAddress,ucmr.getUid(),ucmr.getModuleType())!=0) {
        						discoveryLog.fine("Set logical address and Ping was not Ok");
        						// Only a failed re-address lists a known module, using the station
        						// device's installed version and display name; on success it is
        						// configured and polled instead of listed.
        						addLearnedDevice(setAddress, BNrioDeviceTypeEnum.makeFromRaw(ucmr.getModuleType()), ucmr.getUid(), stationDevice.getInstalledVersion(), stationDevice.getDisplayName(null));
        					} else	{
        						// Polling is enabled only when writing the config returns 0; build
        						// info is read either way.
        						if (stationDevice.sendWriteConfig()==0) {
        							accessNet.enablePolling(setAddress);
        						} else {
        							discoveryLog.fine("write config was not Ok");
        						}
        						stationDevice.readBuildInfo();
        					}
        				} // end of else (station device not null)
        			}  // end of loop thru  discovered data
        		} catch (Exception e) {
        			// Counts consecutive failed passes. On the 11th in a row done is set; firstRun
        			// forces another pass regardless of what unconfigDevices still holds from an
        			// earlier pass.
        			exceptionCount++;
        			discoveryLog.fine("*** caught Exception: " + e + " count = " + exceptionCount);
        			if (exceptionCount > 10) { done=true; }
        			firstRun=true;
        			try {Thread.sleep(20); } catch (Exception e2) {}
        		}
        	}
        	// Reached when the loop ends, including through the failure limit. An exception here
        	// or from the loop is only printed, so the reset step below still runs.
        	addExistingDevices();
        } catch (Exception e)
        {
          e.printStackTrace();
        }

        // Reset all of those devices with no usedBy property
        BNrioLearnDeviceEntry[] learnEntries = (BNrioLearnDeviceEntry[])(getLearnedDevices().getChildren(BNrioLearnDeviceEntry.class));
        for(int i=0; i<learnEntries.length; i++)
        {
          // Each entry with an empty usedBy string is sent a reset at its recorded address.
          if (learnEntries[i].getUsedBy().equals(""))
          {
            accessNet.sendReset(learnEntries[i].getAddress());
          }
        }
        progress(100);  //fill out rest of progress bar
    }

////////////////////////////////////////////////////////////
// Learn Table
////////////////////////////////////////////////////////////

  private int learnCount = 0;

////////////////////////////////////////////////////////////
// LOGGING
////////////////////////////////////////////////////////////

	protected void logMessage( String message )
	{
		log().message(message);
		if ( accessNet != null )
		{
			// temporarily lower the network log severity so the message is always logged
			int sev = accessNet.getLog().getSeverity();
			accessNet.getLog().setSeverity( 1 );
			accessNet.getLog().message("Learn Access Devices Job:" + message);
			// Puts the saved severity back, so only this one message is forced through.
			accessNet.getLog().setSeverity( sev );
		}
	}
   /**
    * Shared static logger for the FINE-level step-by-step trace of each discovery pass.
    */
   public static final Logger discoveryLog = Logger.getLogger("AccessNetwork.discovery");

}
