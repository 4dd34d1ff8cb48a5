// Stand-in for the cloud client module's inbound message listener (module absent).
package com.tridium.cloud.client;

import java.util.Map;

public interface MessageCallback
{
  void onMessage(String messageId, byte[] payload, Map<String, String> properties);
}
