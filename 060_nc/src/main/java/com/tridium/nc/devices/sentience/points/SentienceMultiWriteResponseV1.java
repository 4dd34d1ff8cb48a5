/*
 * Builds the MultiPointWriteResponse reply, whose PointWriteDetails array carries one entry per
 * point from the PointValues list in the properties map. Each entry has PointId, Status and an
 * optional Value. The headers are the shared builder's set plus the JSON content type, the
 * caller's CorrelationId and the cmdResp message type. The body has the same shape as the
 * multi-read reply but sits under a different key.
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

public class SentienceMultiWriteResponseV1 implements CloudEncodeMsg {

    public SentienceMultiWriteResponseV1(BCloudDevice cloudConnectorDevice)
    {
        this.cloudConnectorDevice = cloudConnectorDevice;
    }

    //region CloudEncodeMsg

    @Override
    public String encode(Map<String, Object> properties)
    {
        // Every element must be a CloudMultiPointData, since each is cast before encoding. A
        // missing PointValues key makes the loop throw NullPointerException.
        List<CloudPointData> cloudPointDataList = (List<CloudPointData>) properties.get("PointValues");

        JSONWriter writer = new JSONStringer();

        writer.object();
        writer.key("PointWriteDetails");
        writer.array();

        for (CloudPointData data : cloudPointDataList)
        {
            CloudMultiPointData multiData = (CloudMultiPointData) data;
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
        // The reply is linked to its write command only through this CorrelationId from the
        // caller.
        props.put("CorrelationId", (String) properties.get("CorrelationId"));
        props.put("NiagaraMessageType", NiagaraMessageType.cmdResp.name());

        return props;
    }

    @Override
    public String getCommand() {
        return command;
    }

    //endregion

    public static final String command = "MultiPointWriteResponse";
    public static final String version = "1";
    private final BCloudDevice cloudConnectorDevice;

}
