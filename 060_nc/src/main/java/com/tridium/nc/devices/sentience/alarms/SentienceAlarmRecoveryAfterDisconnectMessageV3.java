/*
 * Sends many alarm records in one message, encoding each one with the shared per-alarm encoding
 * inside an "Alarms" array.
 */
package com.tridium.nc.devices.sentience.alarms;

import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.nc.BCloudDevice;

import java.util.Map;

import javax.baja.alarm.BAlarmRecord;

public class SentienceAlarmRecoveryAfterDisconnectMessageV3 extends SentienceAlarmMessage
{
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
        
    public SentienceAlarmRecoveryAfterDisconnectMessageV3(BCloudDevice cloudConnectorDevice)
    {
        super(cloudConnectorDevice);
    }

    /**
     * Expects props "Alarms" as a BAlarmRecord array and "SystemGuid" as a String. Every record
     * gets the same GeneratorId. An empty array yields "Alarms": [] with the system guid still
     * written.
     */
    @Override
    public String encode(Map<String, Object> props)
    {
        JSONWriter writer = new JSONStringer();

        writer.object();
        
        writer.key("Alarms");
        writer.array();
        BAlarmRecord[] alarms = (BAlarmRecord[])props.get("Alarms");
        for (int lcv = 0; lcv < alarms.length; lcv++)
        {
            encodeAlarm(writer, alarms[lcv], (String)props.get("SystemGuid"));        	
        }

        writer.endArray();
        
        writer.key("SystemGuid").value(props.get("SystemGuid"));
        
        writer.endObject();

        return writer.toString();
    }

    public static final String command = "AlarmRecoveryAfterDisconnectMessage";
    public static final String version = "3";
}
