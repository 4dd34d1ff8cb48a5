/*
 * Common root of all cloud messages, each naming its command through getCommand.
 */
package com.tridium.nc.devices;

public interface CloudMessage
{
  String getCommand();
}
