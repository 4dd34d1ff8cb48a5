/*
 * Alarm message for a changed alarm that supplies only its command and version 3. It inherits the
 * whole JSON alarm encoding and the alarm headers from SentienceAlarmMessage.
 */
package com.tridium.nc.devices.sentience.alarms;

import com.tridium.nc.BCloudDevice;

public class SentienceAlarmChangedMessageV3 extends SentienceAlarmMessage
{

    public SentienceAlarmChangedMessageV3(BCloudDevice cloudConnectorDevice)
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

    public static final String command = "AlarmChangedMessage";
    public static final String version = "3";
}
