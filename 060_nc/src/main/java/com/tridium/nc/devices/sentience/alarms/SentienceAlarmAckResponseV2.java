/*
 * Encodes the reply to an alarm acknowledge. The body reports success and a message, and the
 * headers tie the reply to its request through RelatesTo, set from the alarm id, and the caller's
 * correlation id. Both methods take their values from the caller's properties map, so encode needs
 * IsSuccessful and Message in it.
 */
package com.tridium.nc.devices.sentience.alarms;

import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.sentience.SentienceCloudUtilities;

import java.util.Map;

public class SentienceAlarmAckResponseV2 implements CloudEncodeMsg
{
	public SentienceAlarmAckResponseV2(BCloudDevice cloudConnectorDevice)
    {
        this.cloudConnectorDevice = cloudConnectorDevice;
    }

    @Override
    public String encode(Map<String, Object> properties)
    {
        JSONWriter writer = new JSONStringer();
        
        writer.object();
        writer.key("IsSuccessful").value(properties.get("IsSuccessful"));
        writer.key("Message").value(properties.get("Message"));
        writer.endObject();

        return writer.toString();
    }
    
	/**
	 * @param properties values for the message properties:
	 * 	               1. key:AlarmId
	 *                 2. key:CorrelationId
	 */
    @Override
    public Map<String, String> getProperties(Map<String, Object> properties)
    {
        Map<String, String> props = SentienceCloudUtilities.buildProperties(command, version,
            cloudConnectorDevice.resolveConnector().getId());
        // Marks the body as JSON for the receiver.
        props.put("MessageContentType", "application/json");
        // Both values are cast to String, so a non-string value under either key fails with
        // ClassCastException.
        props.put("RelatesTo", (String)properties.get("AlarmId"));
        props.put("CorrelationId", (String)properties.get("CorrelationId"));
        props.put("NiagaraMessageType", NiagaraMessageType.cmdResp.name());

        return props;
    }

    @Override
    public String getCommand()
    {
        return command;
    }
    
    public static final String command = "AlarmAckResponse";
    public static final String version = "2";
    
    private final BCloudDevice cloudConnectorDevice;
}
