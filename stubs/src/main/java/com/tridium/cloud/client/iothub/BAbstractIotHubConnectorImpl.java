// Stand-in for the cloud client module's IoT hub connector implementation (module absent): holds the message client, the connection info and the inbound listeners.
package com.tridium.cloud.client.iothub;

import com.tridium.cloud.client.BConnectorImpl;
import com.tridium.cloud.client.BICloudConnector;
import com.tridium.cloud.client.MessageCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractIotHubConnectorImpl
  extends BConnectorImpl
{
  public static final Property messageClient = newProperty(0, new BNullMessageClient(), null);
  public BMessageClient getMessageClient() { return (BMessageClient)get(messageClient); }
  public void setMessageClient(BMessageClient v) { set(messageClient, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractIotHubConnectorImpl.class);

  /** The connector this implementation serves. */
  public abstract BICloudConnector getCloudConnector();

  /** Named connection settings (such as "hostName", "deviceId", "sasToken"). */
  public Map<String, String> getConnectionInfo(String name) { return connectionInfo.computeIfAbsent(name, k -> new ConcurrentHashMap<>()); }

  public List<MessageCallback> getMessageCallbacks() { return callbacks; }

  private final Map<String, Map<String, String>> connectionInfo = new ConcurrentHashMap<>();
  private final List<MessageCallback> callbacks = new CopyOnWriteArrayList<>();
}
