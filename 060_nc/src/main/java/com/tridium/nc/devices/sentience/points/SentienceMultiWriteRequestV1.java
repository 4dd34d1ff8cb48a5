/*
 * Names the incoming MultiPointWriteCommand message, version 1; getCommand and the command
 * constant return the same text.
 */
package com.tridium.nc.devices.sentience.points;

import com.tridium.nc.devices.sentience.SentienceDecodeMsg;

public class SentienceMultiWriteRequestV1 extends SentienceDecodeMsg {

    @Override
    public String getCommand() {
        return "MultiPointWriteCommand";
    }

    public static final String command = "MultiPointWriteCommand";
    public static final String version = "1";
}
