/*
 * Identifies an incoming point write command, version 1, by its command name.
 */
package com.tridium.nc.devices.sentience.points;

import com.tridium.nc.devices.sentience.SentienceDecodeMsg;

public class SentienceWriteRequestV1 extends SentienceDecodeMsg
{
  @Override
  public String getCommand()
  {
    return command;
  }

  public static final String command = "PointWriteCommand";
  public static final String version = "1";
}
