// Stand-in for the cloud client module's connector (module absent): the station's link to the cloud, told how its message client fares.
package com.tridium.cloud.client;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BICloudConnector
  extends BInterface
{
  void connectOk();

  void pingOk();

  void reconnectAsync();

  void reconnect();

  // The members below have defaults for a connector that carries no messages (tests' bare
  // connectors); BCloudConnector carries them.

  /** The id the cloud knows this station by. */
  default String getId() { return null; }

  default boolean isConnected() { return false; }

  default void ping() {}

  default BConnectorImpl getConnectorImpl() { return null; }

  /** Sends the message with its properties; the future completes with the cloud's answer or fails. */
  default java.util.concurrent.CompletableFuture<String> sendMessage(String message, java.util.Map<String, String> properties)
  {
    java.util.concurrent.CompletableFuture<String> f = new java.util.concurrent.CompletableFuture<>();
    f.completeExceptionally(new IllegalStateException("connector carries no messages"));
    return f;
  }

  default void addConnectCallback(ConnectCallback cb) { throw new UnsupportedOperationException(); }

  default void removeConnectCallback(ConnectCallback cb) {}

  default void addMessageCallback(MessageCallback cb) { throw new UnsupportedOperationException(); }

  default void removeMessageCallback(MessageCallback cb) {}

  Type TYPE = Sys.loadType(BICloudConnector.class);
}
