/*
 * Reads an incoming version 2 alarm acknowledge request. It returns the alarm id and the
 * acknowledging user as strings, taken from the "AlarmId" and "CallingIdentity" fields of the
 * inherited decoded object.
 */
package com.tridium.nc.devices.sentience.alarms;

import com.tridium.nc.BCloudDevice;
import com.tridium.nc.devices.sentience.SentienceDecodeMsg;

public class SentienceAlarmAckRequestV2 extends SentienceDecodeMsg
{	
	public SentienceAlarmAckRequestV2(BCloudDevice cloudConnectorDevice)
	{
	}
	
	public String getAlarmId()
	{
		return (String)decodedObj.get("AlarmId");
	}
	
	public String getAlarmUser()
	{
		return (String)decodedObj.get("CallingIdentity");
	}
	
	@Override
	public String getCommand()
	{
		return command;
	}
	
	public static final String command = "AlarmAckRequest";
	public static final String version = "2";
}
