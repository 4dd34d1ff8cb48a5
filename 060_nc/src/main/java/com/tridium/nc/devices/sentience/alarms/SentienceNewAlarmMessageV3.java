/*
 * Alarm message for a new alarm that supplies only its command and version 3. It reuses the
 * single-alarm encoding and alarm headers of SentienceAlarmMessage unchanged.
 */
package com.tridium.nc.devices.sentience.alarms;

import com.tridium.nc.BCloudDevice;

public class SentienceNewAlarmMessageV3 extends SentienceAlarmMessage
{

    public SentienceNewAlarmMessageV3(BCloudDevice cloudConnectorDevice)
    {
        super(cloudConnectorDevice);
    }

    @Override
    public String getCommand()
    {
        return command;
    }
    
    @Override
    public String getVersion()
    {
    	return version;
    }

    public static final String command = "NewAlarmMessage";
    public static final String version = "3";
}
