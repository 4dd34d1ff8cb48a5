/*
 * Names the incoming MultiPointReadCommand message, version 1; getCommand and the command constant
 * return the same text.
 */
package com.tridium.nc.devices.sentience.points;

import com.tridium.nc.devices.sentience.SentienceDecodeMsg;

public class SentienceMultiReadRequestV1 extends SentienceDecodeMsg {

    @Override
    public String getCommand() {
        return "MultiPointReadCommand";
    }

    public static final String command = "MultiPointReadCommand";
    public static final String version = "1";

}
