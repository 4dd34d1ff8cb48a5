package com.tridium.nc.devices.sentience.cmds;

import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.sentience.SentienceCloudUtilities;

import java.util.Map;

/**
 * SystemCommand V1
 * <p>
 * Response structure
 * <p>
 * { "CorrelationId" : "02cf9815-be96-4ec5-b8a3-1042af7d40d9",
 * "Status" : "Completed",
 * "ErrorMessage" : null,
 * "ErrorCode" : null,
 * "ResponseParameters" : null
 * }"
 */
public class SentienceSystemCommandResponseV1
        implements CloudEncodeMsg {

    /**
     * Create a SystemCommandResponse command
     *
     * @param cloudConnectorDevice BCloudDevice instance
     */
    public SentienceSystemCommandResponseV1(BCloudDevice cloudConnectorDevice) {
        this.cloudConnectorDevice = cloudConnectorDevice;
    }

    /**
     * Encode the response into a JSON string
     *
     * @param message Map of message components
     * @return String
     */
    public String encode(Map<String, Object> message) {
        // Keys are written in this fixed order; absent map entries are passed to the writer as
        // null values.
        JSONWriter writer = new JSONStringer();
        writer.object();

        writer.key("CorrelationId").value(message.get("CorrelationId"));
        writer.key("Status").value(message.get("Status"));
        writer.key("ErrorMessage").value(message.get("ErrorMessage"));
        writer.key("ErrorCode").value(message.get("ErrorCode"));
        writer.key("ResponseParameters").value(message.get("ResponseParameters"));

        writer.endObject();
        return writer.toString();
    }

    /**
     * Returns the properties which will be used to publish the message,
     * including the content type, correlation id and Niagara message type.
     *
     * @return Map of properties
     */
    public Map<String, String> getProperties(Map<String, Object> message) {
        // CorrelationId is copied from the request so the cloud can match this response to its
        // command; the cast fails if the map holds a non-String there.
        Map<String, String> p = SentienceCloudUtilities.buildProperties(command, version,
                cloudConnectorDevice.resolveConnector().getId());
        p.put("MessageContentType", "application/json");
        p.put("CorrelationId", (String) message.get("CorrelationId"));
        p.put("NiagaraMessageType", NiagaraMessageType.cmdResp.name());
        return p;
    }

    /**
     * Get the command this response is encoding
     *
     * @return the command name
     */
    public String getCommand() {
        return command;
    }

    public static final String command = "SystemCommandResponse";
    public static final String version = "1";
    private final BCloudDevice cloudConnectorDevice;
}
