// Stand-in for the cloud client module's null message client (module absent): never connected; sends fail.
package com.tridium.cloud.client.iothub;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNullMessageClient
  extends BMessageClient
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNullMessageClient.class);

  public MessageClientConnectionState getConnectionState() { return MessageClientConnectionState.DISCONNECTED; }
  public void onConnect(String connectionString) {}
  public void onDisconnect() {}
  public void sendMessage(byte[] payload, Map<String, String> properties, CompletableFuture<String> done)
  {
    done.completeExceptionally(new IllegalStateException("no message client"));
  }
}
