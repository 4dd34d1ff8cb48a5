/*
 * Describes the outgoing GetLastHistoryTimestampRequest message. Its body is whatever
 * CloudUtilities.emptyJsonObject returns, whatever map is passed. Its headers come from
 * SentienceCloudUtilities.buildProperties with the command, version 1 and the connector's id.
 */
package com.tridium.nc.devices.sentience.history;

import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.sentience.SentienceCloudUtilities;

import java.util.Map;

public class SentienceLastHistoryRequestV1 implements CloudEncodeMsg {

    public SentienceLastHistoryRequestV1(BCloudDevice cloudConnectorDevice)
    {
        this.cloudConnectorDevice = cloudConnectorDevice;
    }

    //region CloudEncodeMsg

    @Override
    public String encode(Map<String, Object> properties) {
        return CloudUtilities.emptyJsonObject();
    }

    @Override
    public Map<String, String> getProperties(Map<String, Object> properties) {
        // The connector is resolved again on each call, so the id follows the device's current
        // connector.
        return SentienceCloudUtilities.buildProperties(command, version, cloudConnectorDevice.resolveConnector().getId());
    }

    @Override
    public String getCommand() {
        return command;
    }

    //endregion

    //region Fields

    public static final String command = "GetLastHistoryTimestampRequest";
    public static final String version = "1";
    private final BCloudDevice cloudConnectorDevice;

    //endregion

}
