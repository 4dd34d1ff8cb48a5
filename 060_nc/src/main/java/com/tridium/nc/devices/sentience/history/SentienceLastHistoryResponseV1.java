/*
 * Names the incoming GetLastHistoryTimestampResponse message, version 1, and publishes TimeStamp
 * as the field name for code that reads it.
 */
package com.tridium.nc.devices.sentience.history;

import com.tridium.nc.devices.sentience.SentienceDecodeMsg;

public class SentienceLastHistoryResponseV1 extends SentienceDecodeMsg {

    @Override
    public String getCommand() {
        return "GetLastHistoryTimestampResponse";
    }

    public static final String command = "GetLastHistoryTimestampResponse";
    public static final String version = "1";
    public static final String TIMESTAMP_FIELD = "TimeStamp";
}
