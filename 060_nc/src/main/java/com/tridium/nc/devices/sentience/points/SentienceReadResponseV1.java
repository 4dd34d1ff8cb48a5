/*
 * Builds the single-point PointReadResponse reply. The JSON body holds Status and, when present,
 * Value, both taken from the properties map. The headers are the shared builder's set plus the
 * JSON content type, the caller's CorrelationId and the cmdResp message type.
 */
package com.tridium.nc.devices.sentience.points;

import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.sentience.SentienceCloudUtilities;

import java.util.Map;

public class SentienceReadResponseV1 implements CloudEncodeMsg {

    public SentienceReadResponseV1(BCloudDevice cloudConnectorDevice)
    {
        this.cloudConnectorDevice = cloudConnectorDevice;
    }

    //region CloudEncodeMsg

    @Override
    public String encode(Map<String, Object> properties) {
        JSONWriter writer = new JSONStringer();

        writer.object();

        // The Status key is written whether or not the map has one, while Value below is skipped
        // when absent. A refused read therefore gives a body with Status alone, such as Error:
        // Access Not Allowed.
        writer.key("Status").value(properties.get("Status"));

        Object value = properties.get("Value");
        if (value != null)
        {
            writer.key("Value").value(value);
        }

        writer.endObject();

        return writer.toString();
    }

    @Override
    public Map<String, String> getProperties(Map<String, Object> properties) {
        Map<String, String> props = SentienceCloudUtilities.buildProperties(command, version, cloudConnectorDevice.resolveConnector().getId());
        props.put("MessageContentType", "application/json");
        // Taken from the caller's map; SentienceReadHandler puts the incoming message id there.
        props.put("CorrelationId", (String) properties.get("CorrelationId"));
        props.put("NiagaraMessageType", NiagaraMessageType.cmdResp.name());

        return props;
    }

    @Override
    public String getCommand() {
        return command;
    }

    //endregion

    //region Fields

    private final BCloudDevice cloudConnectorDevice;
    public static final String command = "PointReadResponse";
    public static final String version = "1";

    //endregion

}
