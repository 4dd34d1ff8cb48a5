// Stand-in for the cloud client module's message client connection states (module absent).
package com.tridium.cloud.client.iothub;

public enum MessageClientConnectionState
{
  CONNECTED, DISCONNECTED
}
