// Stand-in for the cloud client module's cloud connector service (module absent): carries messages through its implementation's message client and tells its listeners of the connection.
package com.tridium.cloud.client;

import com.tridium.cloud.client.iothub.BAbstractIotHubConnectorImpl;
import com.tridium.cloud.client.iothub.MessageClientConnectionState;
import com.tridium.cloud.client.sentience.BSentienceConnectorImpl;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCloudConnector
  extends BAbstractService
  implements BICloudConnector
{
  /** The id the cloud knows this station by. */
  public static final Property id = newProperty(0, "", null);
  public String getId() { return getString(id); }
  public void setId(String v) { setString(id, v, null); }

  public static final Property connectorImpl = newProperty(0, new BSentienceConnectorImpl(), null);
  public BConnectorImpl getConnectorImpl() { return (BConnectorImpl)get(connectorImpl); }
  public void setConnectorImpl(BConnectorImpl v) { set(connectorImpl, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudConnector.class);

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public void started() throws Exception
  {
    super.started();
    if (getConnectorImpl() instanceof BSentienceConnectorImpl)
      ((BSentienceConnectorImpl)getConnectorImpl()).setCloudConnector(this);
  }

  public void stopped() throws Exception
  {
    connected = false;
    for (ConnectCallback cb : connectCallbacks) cb.onStopped();
    super.stopped();
  }

  public boolean isConnected() { return connected; }

  /** The message client reports a connection: every listener is told. */
  public void connectOk()
  {
    connected = true;
    for (ConnectCallback cb : connectCallbacks) cb.onConnect();
  }

  public void pingOk() { connected = true; }

  /** Asks the message client for its state: a lost connection is reported to the listeners. */
  public void ping()
  {
    if (clientState() == MessageClientConnectionState.CONNECTED) pingOk();
    else disconnected();
  }

  public void reconnectAsync() { new Thread(this::reconnect, "CloudConnector:reconnect").start(); }

  public void reconnect()
  {
    if (!(getConnectorImpl() instanceof BAbstractIotHubConnectorImpl)) return;
    try
    {
      disconnected();
      ((BAbstractIotHubConnectorImpl)getConnectorImpl()).getMessageClient().onDisconnect();
      ((BAbstractIotHubConnectorImpl)getConnectorImpl()).getMessageClient().onConnect("");
    }
    catch (Exception e)
    {
      log.log(Level.WARNING, "Cloud connector reconnect failed", e);
    }
  }

  public CompletableFuture<String> sendMessage(String message, Map<String, String> properties)
  {
    CompletableFuture<String> done = new CompletableFuture<>();
    if (getConnectorImpl() instanceof BAbstractIotHubConnectorImpl)
      ((BAbstractIotHubConnectorImpl)getConnectorImpl()).getMessageClient()
        .sendMessage(message.getBytes(StandardCharsets.UTF_8), properties, done);
    else
      done.completeExceptionally(new IllegalStateException("no message client"));
    return done;
  }

  public void addConnectCallback(ConnectCallback cb) { if (!connectCallbacks.contains(cb)) connectCallbacks.add(cb); }

  public void removeConnectCallback(ConnectCallback cb) { connectCallbacks.remove(cb); }

  public void addMessageCallback(MessageCallback cb) { List<MessageCallback> l = messageCallbacks(); if (!l.contains(cb)) l.add(cb); }

  public void removeMessageCallback(MessageCallback cb) { messageCallbacks().remove(cb); }

  private List<MessageCallback> messageCallbacks()
  {
    return getConnectorImpl() instanceof BAbstractIotHubConnectorImpl
      ? ((BAbstractIotHubConnectorImpl)getConnectorImpl()).getMessageCallbacks() : ownMessageCallbacks;
  }

  private MessageClientConnectionState clientState()
  {
    return getConnectorImpl() instanceof BAbstractIotHubConnectorImpl
      ? ((BAbstractIotHubConnectorImpl)getConnectorImpl()).getMessageClient().getConnectionState()
      : MessageClientConnectionState.DISCONNECTED;
  }

  private void disconnected()
  {
    if (!connected) return;
    connected = false;
    for (ConnectCallback cb : connectCallbacks) cb.onDisconnect();
  }

  private volatile boolean connected;
  private final List<ConnectCallback> connectCallbacks = new CopyOnWriteArrayList<>();
  private final List<MessageCallback> ownMessageCallbacks = new CopyOnWriteArrayList<>();
  private static final Logger log = Logger.getLogger("cloudConnector");
}
