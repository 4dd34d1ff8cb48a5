/*
 * Names the incoming single-point PointReadCommand message, version 1; SentienceReadHandler reads
 * its PointId through getData.
 */
package com.tridium.nc.devices.sentience.points;

import com.tridium.json.JSONObject;
import com.tridium.nc.devices.sentience.SentienceDecodeMsg;

public class SentienceReadRequestV1 extends SentienceDecodeMsg {

    //region CloudDecodeMsg

    @Override
    public String getCommand() {
        return "PointReadCommand";
    }

    //endregion

    //region Fields

    public static final String command = "PointReadCommand";
    public static final String version = "1";
    private JSONObject decodedObj;

    //endregion

}
