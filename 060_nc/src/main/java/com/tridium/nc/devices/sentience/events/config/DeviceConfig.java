/*
 * Holds a device's id, host, model, firmware version and name, all set once by the constructor and
 * read through private getters, and renders them as JSON. encode returns a finished string and
 * toJSONObject returns a JSONObject. Both write the same five keys and store the firmware version
 * under NiagaraVersion, so a key changed in one method should be changed in the other.
 */
package com.tridium.nc.devices.sentience.events.config;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;

public class DeviceConfig {

    public DeviceConfig(String deviceId, String host, String model, String firmwareVersion, String name)
    {
        this.deviceId = deviceId;
        this.host = host;
        this.model = model;
        this.firmwareVersion = firmwareVersion;
        this.name = name;
    }

    /**
     * Streams the fields through a JSONStringer; the object opened here must be closed with
     * endObject before toString is read.
     */
    public String encode()
    {
        JSONWriter writer = new JSONStringer();
        writer.object();
        writer.key("DeviceId").value(getDeviceId());
        writer.key("Host").value(getHost());
        writer.key("Model").value(getModel());
        // The firmware version goes out under the key NiagaraVersion, not under a firmware-named
        // key.
        writer.key("NiagaraVersion").value(getFirmwareVersion());
        writer.key("Name").value(getName());
        writer.endObject();

        return writer.toString();
    }

    public JSONObject toJSONObject() {
        JSONObject rv = new JSONObject();
        rv.put("DeviceId", getDeviceId());
        rv.put("Host", getHost());
        rv.put("Model", getModel());
        rv.put("NiagaraVersion", getFirmwareVersion());
        rv.put("Name", getName());

        return rv;
    }

    private String deviceId;
    private String host;
    private String model;
    private String firmwareVersion;
    private String name;

    //region Private methods

    private String getDeviceId() {
        return deviceId;
    }

    private String getHost()
    {
        return host;
    }

    private String getModel()
    {
        return model;
    }

    private String getFirmwareVersion()
    {
        return firmwareVersion;
    }

    private String getName()
    {
        return name;
    }

    //endregion
}
