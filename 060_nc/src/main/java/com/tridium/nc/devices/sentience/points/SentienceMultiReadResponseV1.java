/*
 * Builds the MultiPointReadResponse reply, a JSON object whose PointValues array holds one entry
 * per point from the PointValues list in the properties map. The headers are the shared builder's
 * set plus the JSON content type, the caller's CorrelationId, which ties the reply to its command,
 * and the cmdResp message type.
 */
package com.tridium.nc.devices.sentience.points;

import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudPointData;
import com.tridium.nc.devices.sentience.SentienceCloudUtilities;

import java.util.List;
import java.util.Map;

public class SentienceMultiReadResponseV1 implements CloudEncodeMsg
{

    public SentienceMultiReadResponseV1(BCloudDevice cloudConnectorDevice)
    {
        this.cloudConnectorDevice = cloudConnectorDevice;
    }

    //region CloudEncodeMsg

    @Override
    public String encode(Map<String, Object> properties)
    {
        // The list must hold only CloudMultiPointData, because each element is cast below and any
        // other CloudPointData subtype throws ClassCastException.
        List<CloudPointData> cloudPointDataList = (List<CloudPointData>) properties.get("PointValues");

        JSONWriter writer = new JSONStringer();

        writer.object();
        writer.key("PointValues");
        writer.array();

        for (CloudPointData data : cloudPointDataList)
        {
            CloudMultiPointData multiData = (CloudMultiPointData) data;
            // Entries with a null value come out with PointId and Status only.
            multiData.encode(writer);
        }

        writer.endArray();
        writer.endObject();

        return writer.toString();
    }

    @Override
    public Map<String, String> getProperties(Map<String, Object> properties)
    {
        Map<String, String> props = SentienceCloudUtilities.buildProperties(command, version, cloudConnectorDevice.resolveConnector().getId());
        props.put("MessageContentType", "application/json");
        // Copied from the caller's map; SentienceReadHandler puts the incoming message id here.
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

    public static final String command = "MultiPointReadResponse";
    public static final String version = "1";
    private final BCloudDevice cloudConnectorDevice;

    //endregion

}
