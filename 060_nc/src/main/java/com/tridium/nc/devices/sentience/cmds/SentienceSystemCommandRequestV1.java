/*
 * Reads a decoded SystemCommand V1 request whose CommandParameters.CloudPlatformHeaders entry is a
 * JSON string, parsed again on each call to getPriority, getAuth or getCloudPlatformHeaders. When
 * parsing fails, these return the lowest queue priority or null instead of throwing.
 */
package com.tridium.nc.devices.sentience.cmds;

import com.tridium.json.JSONObject;
import com.tridium.nc.cmds.BCloudCommandQueue;
import com.tridium.nc.devices.sentience.SentienceDecodeMsg;

/**
 * SystemCommand V1
 * <p>
 * Request structure
 * <p>
 * { "CorrelationId" : "", "SystemGuid" : "", "Version" : "1", "Command" : "SystemCommand",
 * "CommandParameters" : { "CloudPlatformHeaders" : "", "CustomerGuid" : "", "CommandContext : "",
 * "CommandBody" : "" }
 * }"
 */
public class SentienceSystemCommandRequestV1
        extends SentienceDecodeMsg {

    public String getCommand() {
        return command;
    }

    @Override
    public int getPriority() {
        try {
            // CloudPlatformHeaders holds a JSON document encoded as a string, so it is parsed a
            // second time here. A missing key, a non-numeric Priority or bad JSON all land in the
            // catch.
            JSONObject platformHeaders = new JSONObject(decodedObj.getJSONObject("CommandParameters").getString("CloudPlatformHeaders"));
            int rv = platformHeaders.getInt("Priority");
            // The lowest-priority bound is the numerically larger one, so Priority is clamped into
            // [highest, lowest]: anything above becomes the lowest and anything below becomes the
            // highest.
            if (rv > BCloudCommandQueue.getLowestPriority()) {
                return BCloudCommandQueue.getLowestPriority();
            } else if (rv >= BCloudCommandQueue.getHighestPriority()) {
                return rv;
            } else {
                return BCloudCommandQueue.getHighestPriority();
            }
        } catch (Exception ignore) {
            return BCloudCommandQueue.getLowestPriority();
        }
    }

    @Override
    public Object getAuth() {

        try {
            JSONObject platformHeaders = getCloudPlatformHeaders();
            if (platformHeaders == null) {
                return null;
            }
            return platformHeaders.get("Auth");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean getSuppressStatusResponse() {
        // Status responses are never suppressed for this command.
        return false;
    }

    public JSONObject getCloudPlatformHeaders() {
        try {
            return new JSONObject(decodedObj.getJSONObject("CommandParameters").getString("CloudPlatformHeaders"));
        } catch (Exception ignore) {
            return null;
        }
    }

    public static final String command = "SystemCommand";
    public static final String version = "1";
}
