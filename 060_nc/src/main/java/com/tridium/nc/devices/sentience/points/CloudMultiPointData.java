/*
 * Carries one point's id, status and optional value for multi-point replies. It is filled either
 * by the constructor or by decode from a BTrendRecord. It is rendered either into an open
 * JSONWriter or as a standalone JSONObject, and both use the keys PointId, Status and Value.
 */
package com.tridium.nc.devices.sentience.points;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.nc.devices.CloudPointData;

import javax.baja.history.BTrendRecord;

public class CloudMultiPointData extends CloudPointData {

    public CloudMultiPointData(String pointId, String status, Object value)
    {
        this.pointId = pointId;
        this.status = status;
        this.value = value;
    }

    //region MultiPointData

    /**
     * Encode point data as a JSON object
     * @param writer
     */
    @Override
    public void encode(JSONWriter writer)
    {
        writer.object();
        writer.key(POINTID).value(pointId);
        writer.key(STATUS).value(status);
        // A null value, as given to points whose read was refused or not found, leaves the Value
        // key out rather than writing it.
        if (value != null){
            writer.key(VALUE).value(value);
        }

        writer.endObject();
    }

    /**
     * Decode data from record
     * @param record TrendRecord
     */
    @Override
    public void decode(Object record){
        // Only BTrendRecord input works; any other type fails with ClassCastException. The
        // record's name becomes the point id.
        BTrendRecord trendRecord = (BTrendRecord) record;
        pointId = trendRecord.getName();
        status = trendRecord.getStatus().toString();
        value = trendRecord.asValue();
    }

    /**
     * Mirrors encode but returns a JSONObject that can be embedded elsewhere; the keys and the
     * null-value rule must stay in step with encode.
     */
    public JSONObject toJsonObject() {
        JSONObject rv = new JSONObject();
        rv.put(POINTID, pointId);
        rv.put(STATUS, status);
        if (value != null){
            rv.put(VALUE, value);
        }

        return rv;
    }

    public String getPointId()
    {
        return pointId;
    }

    public String getStatus()
    {
        return status;
    }

    public Object getValue()
    {
        return value;
    }
    //endregion

    //region Fields

    protected String pointId;
    protected String status;
    protected Object value;

    //endregion

    //region Constants

    private static final String POINTID =  "PointId";
    private static final String STATUS = "Status";
    private static final String VALUE = "Value";
    //endregion
}
