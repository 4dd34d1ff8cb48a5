// Stand-in for the cloud client module's connection listener (module absent): told when its connector connects, drops or stops.
package com.tridium.cloud.client;

public interface ConnectCallback
{
  void onConnect();

  void onDisconnect();

  void onStopped();
}
