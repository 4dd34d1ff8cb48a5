package com.tridium.nc.devices.sentience.events;

import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.sentience.SentienceCloudUtilities;

import java.util.List;
import java.util.Map;

/**
 * NewEvent V1
 * <p>
 * Request structure
 * <p>
 * {
 * "Events": [
 * {
 * "Id": "1b35050b-3e92-4ad4-a2ea-5aacb59bd456",
 * "CreatedTime": "2022-09-06T20:02:57.694548+00:00",
 * "CreatorId": "NiagaraFramework",
 * "CreatorType": "Niagara4",
 * "GeneratorId": "2bf30d03-b467-4ada-bb5b-e9ed64bc3e35",
 * "GeneratorType": "NiagaraCloudConnector",
 * "TargetId": "6a24af12-79e0-4515-89a8-ac0a049373c3",
 * "TargetType": "Device",
 * "TargetContext": "EV Charging",
 * "Body": { "Type": "TextualBody", "Value": "{}", "Format": "application/json" },
 * "BodyProperties": [
 * {
 * "Key": "Property1",
 * "Value": "Property1Value"
 * }],
 * "EventType": "BEvent"
 * }]
 * }
 */
public class NewEventMessageRequestV1 implements CloudEncodeMsg {

    /**
     * Create a NewEventMessage request
     *
     * @param cloudDevice BCloudDevice instance
     */
    public NewEventMessageRequestV1(BCloudDevice cloudDevice) {
        this.cloudDevice = cloudDevice;
    }

    public String getCommand() {
        return command;
    }

    /**
     * Encode the request into a JSON string
     *
     * @param message Map of message components
     * @return String
     */
    @SuppressWarnings("unchecked")
    @Override
    public String encode(Map<String, Object> message) {

        // Expects a List of EventData under "Events"; a missing entry throws a
        // NullPointerException and an empty list encodes "Events": [].
        List<EventData> eventDataList = (List<EventData>) message.get("Events");

        JSONWriter writer = new JSONStringer();

        writer.object();
        writer.key("Events");
        writer.array();

        // All events share one writer and each resolves the device's connector for its SystemType
        // entry.
        eventDataList.forEach(data -> data.encode(writer, this.cloudDevice));

        writer.endArray();
        writer.endObject();
        return writer.toString();
    }

    @Override
    public Map<String, String> getProperties(Map<String, Object> message) {
        Map<String, String> p = SentienceCloudUtilities.buildProperties(command, version, this.cloudDevice.resolveConnector().getId());
        p.put("NiagaraMessageType", NiagaraMessageType.cmdResp.name());
        return p;
    }

    public static final String command = "NewEventMessage";
    public static final String version = "1";

    private final BCloudDevice cloudDevice;
}
