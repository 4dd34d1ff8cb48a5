package com.tridium.nc.devices.sentience.history;

import com.tridium.json.JSONWriter;
import com.tridium.nc.devices.CloudPointData;
import com.tridium.nc.point.BCloudProxyExt;

import java.time.OffsetDateTime;

import javax.baja.history.BTrendRecord;

/**
 * One trend record as sent in a history update. Time always carries a fractional second once set
 * through a constructor or decode.
 */
public class HistorySample extends CloudPointData {

    public HistorySample(){}

    public HistorySample(String itemName, String quality, String time, Object value, BCloudProxyExt proxyExt)
    {
        this.itemName = itemName;
        this.quality = quality;
        // Normalising here means every sample sent shares one timestamp shape, whichever
        // constructor built it.
        this.time = forceMillisecondsPresent(time);
        this.value = value;
        this.proxyExt = proxyExt;
    }

    public HistorySample(String itemName, String quality, String time, Object value)
    {
        this.itemName = itemName;
        this.quality = quality;
        this.time = forceMillisecondsPresent(time);
        this.value = value;
    }

    //region CloudPointData

    /**
     * Encode data to the historyUpdate message
     * @param writer
     */
    @Override
    public void encode(JSONWriter writer)
    {
        writer.object();
        writer.key(ITEMNAME).value(itemName);
        writer.key(QUALITY).value(quality);
        writer.key(TIME).value(time);
        writer.key(VALUE).value(value);
        writer.endObject();
    }

    /**
     * Decode data from record
     * @param record TrendRecord
     */
    @Override
    public void decode(Object record){
        BTrendRecord trendRecord = (BTrendRecord) record;
        itemName = trendRecord.getName();
        quality = trendRecord.getStatus().toString();
        // The timestamp text is parsed as an ISO offset date-time, so a format that
        // OffsetDateTime.parse rejects throws here.
        time = forceMillisecondsPresent(trendRecord.getTimestamp().encodeToString());
        value = trendRecord.asValue();
    }

    @Override
    public BCloudProxyExt getProxyExt()
    {
        return proxyExt;
    }
    //endregion

    //region Fields

    protected String itemName = "";
    protected String quality = "";
    protected String time = "";
    protected Object value;
    private BCloudProxyExt proxyExt;

    //endregion


    //region Private methods

    private String forceMillisecondsPresent(String time) {
        // add milliseconds if not present to keep the timestamp format consistent

        OffsetDateTime parsedTime = OffsetDateTime.parse(time);

        // if nanosecond is zero then add 1 millisecond
        if (parsedTime.getNano() == 0) {
            // A whole-second time gets one millisecond added, because toString drops a zero
            // fraction. For example 10:00:00+01:00 becomes 10:00:00.001+01:00, which shifts the
            // instant by 1 ms.
            return parsedTime.withNano(1000000).toString();
        }

        // else if nanosecond is present
        return time;

    }

    //endregion

    //region Constants

    private static final String ITEMNAME =  "ItemName";
    private static final String QUALITY = "Quality";
    private static final String TIME =  "Time";
    private static final String VALUE = "Value";
    //endregion
}
