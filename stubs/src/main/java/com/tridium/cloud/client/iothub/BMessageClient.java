// Stand-in for the cloud client module's message client base (module absent): the transport a connector sends and receives through.
package com.tridium.cloud.client.iothub;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BMessageClient
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMessageClient.class);

  public abstract MessageClientConnectionState getConnectionState();

  public abstract void onConnect(String connectionString) throws Exception;

  public abstract void onDisconnect() throws Exception;

  public abstract void sendMessage(byte[] payload, Map<String, String> properties, CompletableFuture<String> done);
}
