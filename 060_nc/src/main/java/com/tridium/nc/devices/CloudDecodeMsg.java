/*
 * Inbound cloud message: decode takes raw text, then getData reads named fields.
 */
package com.tridium.nc.devices;

public interface CloudDecodeMsg extends CloudMessage
{
  void decode(String data);

  Object getData(String field);

}
