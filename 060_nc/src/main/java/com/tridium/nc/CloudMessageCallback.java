package com.tridium.nc;

import com.tridium.nc.devices.CloudDecodeMsg;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudMessage;

import java.util.Map;

import javax.baja.sys.Context;

/**
 * CloudMessageCallback
 * <p>
 * Callback Interface definition
 */
public interface CloudMessageCallback
{
  
  
  /**
   * Receives a decoded message together with the topic that any reply should go to.
   */
  void onMessage(String responseTopic, CloudMessage decodeMessage, Context call);
  
  /**
   * Reports whether this callback should currently handle messages.
   */
  boolean enabled();

  /**
   * Returns the encoded reply message built by this callback.
   */
  CloudEncodeMsg getResponse();

  /**
   * Create map of response params from a decoded request
   */
  Map<String, Object> getResponseParams(String topic, CloudDecodeMsg decodeMessage, int status, String message);

}
