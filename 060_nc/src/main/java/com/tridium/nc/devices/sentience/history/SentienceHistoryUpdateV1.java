/*
 * Builds the HistoryUpdateMessage body, a JSON object whose HistorySamples array holds one entry
 * per sample. Samples arrive in one of two ways: as ready CloudPointData objects under the
 * PointValues key of a properties map, or straight from a history cursor, where each trend record
 * is decoded into a HistorySample and written out. getProperties supplies the headers, using the
 * resolved connector's id for both SystemGuid and From and the message type given at construction.
 */
package com.tridium.nc.devices.sentience.history;

import com.tridium.cloud.client.BICloudConnector;
import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudPointData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.collection.TableCursor;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BTrendRecord;

public class SentienceHistoryUpdateV1 implements CloudEncodeMsg {

    public SentienceHistoryUpdateV1(BCloudDevice cloudConnectorDevice, NiagaraMessageType messageType)
    {
        this.cloudConnectorDevice = cloudConnectorDevice;
        this.messageType = messageType;
    }

    //region CloudEncodeMsg

    @Override
    public String encode(Map<String, Object> properties) {
        // Requires PointValues to be present and to hold CloudPointData. A missing key gives null
        // and the forEach below then throws NullPointerException.
        List<CloudPointData> pointData = (List<CloudPointData>) properties.get("PointValues");

        JSONWriter writer = new JSONStringer();

        writer.object();
        writer.key("HistorySamples");
        writer.array();
        // Each element writes its own JSON object into the open array, so the array keeps the
        // list's order.
        pointData.forEach(p ->
        {
            p.encode(writer);
        });
        writer.endArray();
        writer.endObject();

        return writer.toString();
    }

    public String encode(TableCursor<BHistoryRecord> pointData) {
        JSONWriter writer = new JSONStringer();

        writer.object();
        writer.key("HistorySamples");
        writer.array();
        // Records that are not BTrendRecord are skipped, so the array can be shorter than the
        // cursor or empty.
        for (BHistoryRecord record: pointData){
            if (record instanceof BTrendRecord)
            {
                // A fresh HistorySample per record: decode fills it from the record and forces
                // milliseconds into the timestamp, and encode then appends it.
                HistorySample historyData = new HistorySample();
                historyData.decode(record);
                historyData.encode(writer);
            }
        }
        writer.endArray();
        writer.endObject();

        return writer.toString();
    }

    @Override
    public Map<String, String> getProperties(Map<String, Object> properties) {
        BICloudConnector connector = cloudConnectorDevice.resolveConnector();
        // The properties argument is not read; the headers depend only on the connector and the
        // message type.
        Map<String, String> props = new HashMap<>(8);
        props.put("ObjectType", "HistoryUpdateMessage");
        props.put("ObjectVersion", "1");
        props.put("SystemGuid", connector.getId());
        props.put("From", connector.getId());
        props.put("NiagaraMessageType", messageType.name());

        return props;
    }

    @Override
    public String getCommand() {
        return "HistoryUpdateMessage";
    }

    //endregion

    //region Fields

    public static final String command = "HistoryUpdateMessage";
    public static final String version = "1";
    private final BCloudDevice cloudConnectorDevice;
    private final NiagaraMessageType messageType;

    //endregion
}
