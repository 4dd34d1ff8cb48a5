/*
 * Outbound cloud message: encode turns a property map into text, getProperties into string pairs.
 */
package com.tridium.nc.devices;

import java.util.Map;

public interface CloudEncodeMsg extends CloudMessage
{
  String encode(Map<String, Object> properties);

  Map<String, String> getProperties(Map<String, Object> properties);
}
