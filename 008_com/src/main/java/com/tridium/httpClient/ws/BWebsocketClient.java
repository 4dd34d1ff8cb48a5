package com.tridium.httpClient.ws;

import com.tridium.httpClient.BHttpClientGlobalCapacityExt;
import com.tridium.httpClient.BHttpClientService;
import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.BIHttpCommClientTransport;
import com.tridium.httpClient.comm.client.BIHttpCommClientWrite;
import com.tridium.httpClient.comm.transport.BHttpTransport;
import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.BHttpResponseHealth;
import com.tridium.httpClient.datatypes.BHttpTuningPolicy;
import com.tridium.httpClient.datatypes.auth.BHttpAuthenticator;
import com.tridium.httpClient.datatypes.auth.SessionBasedAuth;
import com.tridium.httpClient.datatypes.exception.HttpCommException;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.datatypes.options.BHttpParameters;
import com.tridium.httpClient.datatypes.payload.BRequestBody;
import com.tridium.httpClient.util.HttpClientRegister;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.InputStreamUtil;
import com.tridium.httpClient.util.LicenseUtil;
import com.tridium.httpClient.ws.jetty.JettyWebsocketClientSession;
import com.tridium.util.EngineCycleQueue;
import com.tridium.util.PrefixLogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.httpClient.datatypes.BHttpRequestMethod;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "proxy",
    type = "BHttpClientGlobalCapacityExt",
    defaultValue = "new BHttpClientGlobalCapacityExt()",
    flags = 4
  ),
  @NiagaraProperty(
    name = "health",
    type = "BHttpResponseHealth",
    defaultValue = "new BWebsocketHealth()"
  ),
  @NiagaraProperty(
    name = "address",
    type = "BHttpAddress",
    defaultValue = "new BHttpAddress()"
  ),
  @NiagaraProperty(
    name = "headers",
    type = "BHttpHeaders",
    defaultValue = "new BHttpHeaders()"
  ),
  @NiagaraProperty(
    name = "config",
    type = "BWebsocketConfig",
    defaultValue = "new BWebsocketConfig()"
  ),
  @NiagaraProperty(
    name = "authenticator",
    type = "BHttpAuthenticator",
    defaultValue = "new BHttpAuthenticator()"
  ),
  @NiagaraProperty(
    name = "requestBody",
    type = "BRequestBody",
    defaultValue = "new BRequestBody()"
  ),
  @NiagaraProperty(
    name = "connected",
    type = "boolean",
    defaultValue = "false",
    flags = 11
  ),
  @NiagaraProperty(
    name = "lastConnected",
    type = "BAbsTime",
    defaultValue = "BAbsTime.DEFAULT",
    flags = 65601
  ),
  @NiagaraProperty(
    name = "lastSentMessage",
    type = "String",
    defaultValue = "BString.DEFAULT",
    flags = 65547,
    facets = @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "lastSentTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.DEFAULT",
    flags = 65601
  ),
  @NiagaraProperty(
    name = "lastReceivedMessage",
    type = "String",
    defaultValue = "BString.DEFAULT",
    flags = 65547,
    facets = @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "lastReceivedTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.DEFAULT",
    flags = 65601
  ),
  @NiagaraProperty(
    name = "outgoingQueueSize",
    type = "int",
    defaultValue = "0",
    flags = 65551
  ),
  @NiagaraProperty(
    name = "incomingQueueSize",
    type = "int",
    defaultValue = "0",
    flags = 65551
  ),
  @NiagaraProperty(
    name = "transport",
    type = "BHttpTransport",
    flags = 4,
    defaultValue = "new BHttpTransport()"
  )
})
@NiagaraActions({
  @NiagaraAction(
    name = "connect",
    flags = 16
  ),
  @NiagaraAction(
    name = "disconnect",
    flags = 16
  ),
  @NiagaraAction(
    name = "send",
    flags = 16
    )
})
@NiagaraTopics({
  @NiagaraTopic(
    name = "messageSent",
    eventType = "BString"
  ),
  @NiagaraTopic(
    name = "messageReceived",
    eventType = "BString"
  )
})
public class BWebsocketClient
  extends BComponent
  implements BIHttpCommClient, BIHttpCommClientTransport, BIHttpCommClientWrite, WebsocketCallbacks
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, true, null);

  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "proxy"

  /**
   * Slot for the {@code proxy} property.
   * @see #getProxy
   * @see #setProxy
   */
  public static final Property proxy = newProperty(4, new BHttpClientGlobalCapacityExt(), null);

  /**
   * Get the {@code proxy} property.
   * @see #proxy
   */
  public BHttpClientGlobalCapacityExt getProxy() { return (BHttpClientGlobalCapacityExt)get(proxy); }

  /**
   * Set the {@code proxy} property.
   * @see #proxy
   */
  public void setProxy(BHttpClientGlobalCapacityExt v) { set(proxy, v, null); }

  //endregion Property "proxy"

  //region Property "health"

  /**
   * Slot for the {@code health} property.
   * @see #getHealth
   * @see #setHealth
   */
  public static final Property health = newProperty(0, new BWebsocketHealth(), null);

  /**
   * Get the {@code health} property.
   * @see #health
   */
  @Override
  public BHttpResponseHealth getHealth() { return (BHttpResponseHealth)get(health); }

  /**
   * Set the {@code health} property.
   * @see #health
   */
  @Override
  public void setHealth(BHttpResponseHealth v) { set(health, v, null); }

  //endregion Property "health"

  //region Property "address"

  /**
   * Slot for the {@code address} property.
   * @see #getAddress
   * @see #setAddress
   */
  public static final Property address = newProperty(0, new BHttpAddress(), null);

  /**
   * Get the {@code address} property.
   * @see #address
   */
  @Override
  public BHttpAddress getAddress() { return (BHttpAddress)get(address); }

  /**
   * Set the {@code address} property.
   * @see #address
   */
  @Override
  public void setAddress(BHttpAddress v) { set(address, v, null); }

  //endregion Property "address"

  //region Property "headers"

  /**
   * Slot for the {@code headers} property.
   * @see #getHeaders
   * @see #setHeaders
   */
  public static final Property headers = newProperty(0, new BHttpHeaders(), null);

  /**
   * Get the {@code headers} property.
   * @see #headers
   */
  @Override
  public BHttpHeaders getHeaders() { return (BHttpHeaders)get(headers); }

  /**
   * Set the {@code headers} property.
   * @see #headers
   */
  @Override
  public void setHeaders(BHttpHeaders v) { set(headers, v, null); }

  //endregion Property "headers"

  //region Property "config"

  /**
   * Slot for the {@code config} property.
   * @see #getConfig
   * @see #setConfig
   */
  public static final Property config = newProperty(0, new BWebsocketConfig(), null);

  /**
   * Get the {@code config} property.
   * @see #config
   */
  public BWebsocketConfig getConfig() { return (BWebsocketConfig)get(config); }

  /**
   * Set the {@code config} property.
   * @see #config
   */
  public void setConfig(BWebsocketConfig v) { set(config, v, null); }

  //endregion Property "config"

  //region Property "authenticator"

  /**
   * Slot for the {@code authenticator} property.
   * @see #getAuthenticator
   * @see #setAuthenticator
   */
  public static final Property authenticator = newProperty(0, new BHttpAuthenticator(), null);

  /**
   * Get the {@code authenticator} property.
   * @see #authenticator
   */
  @Override
  public BHttpAuthenticator getAuthenticator() { return (BHttpAuthenticator)get(authenticator); }

  /**
   * Set the {@code authenticator} property.
   * @see #authenticator
   */
  @Override
  public void setAuthenticator(BHttpAuthenticator v) { set(authenticator, v, null); }

  //endregion Property "authenticator"

  //region Property "requestBody"

  /**
   * Slot for the {@code requestBody} property.
   * @see #getRequestBody
   * @see #setRequestBody
   */
  public static final Property requestBody = newProperty(0, new BRequestBody(), null);

  /**
   * Get the {@code requestBody} property.
   * @see #requestBody
   */
  @Override
  public BRequestBody getRequestBody() { return (BRequestBody)get(requestBody); }

  /**
   * Set the {@code requestBody} property.
   * @see #requestBody
   */
  public void setRequestBody(BRequestBody v) { set(requestBody, v, null); }

  //endregion Property "requestBody"

  //region Property "connected"

  /**
   * Slot for the {@code connected} property.
   * @see #getConnected
   * @see #setConnected
   */
  public static final Property connected = newProperty(11, false, null);

  /**
   * Get the {@code connected} property.
   * @see #connected
   */
  public boolean getConnected() { return getBoolean(connected); }

  /**
   * Set the {@code connected} property.
   * @see #connected
   */
  public void setConnected(boolean v) { setBoolean(connected, v, null); }

  //endregion Property "connected"

  //region Property "lastConnected"

  /**
   * Slot for the {@code lastConnected} property.
   * @see #getLastConnected
   * @see #setLastConnected
   */
  public static final Property lastConnected = newProperty(65601, BAbsTime.DEFAULT, null);

  /**
   * Get the {@code lastConnected} property.
   * @see #lastConnected
   */
  public BAbsTime getLastConnected() { return (BAbsTime)get(lastConnected); }

  /**
   * Set the {@code lastConnected} property.
   * @see #lastConnected
   */
  public void setLastConnected(BAbsTime v) { set(lastConnected, v, null); }

  //endregion Property "lastConnected"

  //region Property "lastSentMessage"

  /**
   * Slot for the {@code lastSentMessage} property.
   * @see #getLastSentMessage
   * @see #setLastSentMessage
   */
  public static final Property lastSentMessage = newProperty(65547, BString.DEFAULT, BFacets.make("multiLine", BBoolean.TRUE));

  /**
   * Get the {@code lastSentMessage} property.
   * @see #lastSentMessage
   */
  public String getLastSentMessage() { return getString(lastSentMessage); }

  /**
   * Set the {@code lastSentMessage} property.
   * @see #lastSentMessage
   */
  public void setLastSentMessage(String v) { setString(lastSentMessage, v, null); }

  //endregion Property "lastSentMessage"

  //region Property "lastSentTime"

  /**
   * Slot for the {@code lastSentTime} property.
   * @see #getLastSentTime
   * @see #setLastSentTime
   */
  public static final Property lastSentTime = newProperty(65601, BAbsTime.DEFAULT, null);

  /**
   * Get the {@code lastSentTime} property.
   * @see #lastSentTime
   */
  public BAbsTime getLastSentTime() { return (BAbsTime)get(lastSentTime); }

  /**
   * Set the {@code lastSentTime} property.
   * @see #lastSentTime
   */
  public void setLastSentTime(BAbsTime v) { set(lastSentTime, v, null); }

  //endregion Property "lastSentTime"

  //region Property "lastReceivedMessage"

  /**
   * Slot for the {@code lastReceivedMessage} property.
   * @see #getLastReceivedMessage
   * @see #setLastReceivedMessage
   */
  public static final Property lastReceivedMessage = newProperty(65547, BString.DEFAULT, BFacets.make("multiLine", BBoolean.TRUE));

  /**
   * Get the {@code lastReceivedMessage} property.
   * @see #lastReceivedMessage
   */
  public String getLastReceivedMessage() { return getString(lastReceivedMessage); }

  /**
   * Set the {@code lastReceivedMessage} property.
   * @see #lastReceivedMessage
   */
  public void setLastReceivedMessage(String v) { setString(lastReceivedMessage, v, null); }

  //endregion Property "lastReceivedMessage"

  //region Property "lastReceivedTime"

  /**
   * Slot for the {@code lastReceivedTime} property.
   * @see #getLastReceivedTime
   * @see #setLastReceivedTime
   */
  public static final Property lastReceivedTime = newProperty(65601, BAbsTime.DEFAULT, null);

  /**
   * Get the {@code lastReceivedTime} property.
   * @see #lastReceivedTime
   */
  public BAbsTime getLastReceivedTime() { return (BAbsTime)get(lastReceivedTime); }

  /**
   * Set the {@code lastReceivedTime} property.
   * @see #lastReceivedTime
   */
  public void setLastReceivedTime(BAbsTime v) { set(lastReceivedTime, v, null); }

  //endregion Property "lastReceivedTime"

  //region Property "outgoingQueueSize"

  /**
   * Slot for the {@code outgoingQueueSize} property.
   * @see #getOutgoingQueueSize
   * @see #setOutgoingQueueSize
   */
  public static final Property outgoingQueueSize = newProperty(65551, 0, null);

  /**
   * Get the {@code outgoingQueueSize} property.
   * @see #outgoingQueueSize
   */
  public int getOutgoingQueueSize() { return getInt(outgoingQueueSize); }

  /**
   * Set the {@code outgoingQueueSize} property.
   * @see #outgoingQueueSize
   */
  public void setOutgoingQueueSize(int v) { setInt(outgoingQueueSize, v, null); }

  //endregion Property "outgoingQueueSize"

  //region Property "incomingQueueSize"

  /**
   * Slot for the {@code incomingQueueSize} property.
   * @see #getIncomingQueueSize
   * @see #setIncomingQueueSize
   */
  public static final Property incomingQueueSize = newProperty(65551, 0, null);

  /**
   * Get the {@code incomingQueueSize} property.
   * @see #incomingQueueSize
   */
  public int getIncomingQueueSize() { return getInt(incomingQueueSize); }

  /**
   * Set the {@code incomingQueueSize} property.
   * @see #incomingQueueSize
   */
  public void setIncomingQueueSize(int v) { setInt(incomingQueueSize, v, null); }

  //endregion Property "incomingQueueSize"

  //region Property "transport"

  /**
   * Slot for the {@code transport} property.
   * @see #getTransport
   * @see #setTransport
   */
  public static final Property transport = newProperty(4, new BHttpTransport(), null);

  /**
   * Get the {@code transport} property.
   * @see #transport
   */
  @Override
  public BHttpTransport getTransport() { return (BHttpTransport)get(transport); }

  /**
   * Set the {@code transport} property.
   * @see #transport
   */
  @Override
  public void setTransport(BHttpTransport v) { set(transport, v, null); }

  //endregion Property "transport"

  //region Action "connect"

  /**
   * Slot for the {@code connect} action.
   * @see #connect()
   */
  public static final Action connect = newAction(16, null);

  /**
   * Invoke the {@code connect} action.
   * @see #connect
   */
  public void connect() { invoke(connect, null, null); }

  //endregion Action "connect"

  //region Action "disconnect"

  /**
   * Slot for the {@code disconnect} action.
   * @see #disconnect()
   */
  public static final Action disconnect = newAction(16, null);

  /**
   * Invoke the {@code disconnect} action.
   * @see #disconnect
   */
  public void disconnect() { invoke(disconnect, null, null); }

  //endregion Action "disconnect"

  //region Action "send"

  /**
   * Slot for the {@code send} action.
   * @see #send()
   */
  public static final Action send = newAction(16, null);

  /**
   * Invoke the {@code send} action.
   * @see #send
   */
  @Override
  public void send() { invoke(send, null, null); }

  //endregion Action "send"

  //region Topic "messageSent"

  /**
   * Slot for the {@code messageSent} topic.
   * @see #fireMessageSent
   */
  public static final Topic messageSent = newTopic(0, null);

  /**
   * Fire an event for the {@code messageSent} topic.
   * @see #messageSent
   */
  public void fireMessageSent(BString event) { fire(messageSent, event, null); }

  //endregion Topic "messageSent"

  //region Topic "messageReceived"

  /**
   * Slot for the {@code messageReceived} topic.
   * @see #fireMessageReceived
   */
  public static final Topic messageReceived = newTopic(0, null);

  /**
   * Fire an event for the {@code messageReceived} topic.
   * @see #messageReceived
   */
  public void fireMessageReceived(BString event) { fire(messageReceived, event, null); }

  //endregion Topic "messageReceived"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebsocketClient.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  /*
   * 1MB: largest outgoing payload that is queued; larger payloads are sent directly.
   */
  public final static long MAX_QUEUE_ITEM_LENGTH = 1_048_576;
  public final static String DEFAULT_CLOSE_REASON = "NiagaraDisconnect";

  @Override
  public void started() {
    if (Sys.isStation())
    {
      incomingQueue = new EngineCycleQueue<>(this.getSlotPath().toString() + "/incomingQueue", this::handleIncomingMessage, getConfig().getSleepMillisBetweenDequeues(), getConfig().getIncomingMessageQueueSize());
      outgoingQueue = new EngineCycleQueue<>(this.getSlotPath().toString() + "/outgoingQueue", this::sendOutgoingMessage, getConfig().getSleepMillisBetweenDequeues(), getConfig().getOutgoingMessageQueueSize());
      HttpClientRegister.registerClient(this);
    }
  }

  @Override
  public void atSteadyState()
  {
    if(getEnabled() && getConfig().getWriteOnStart()) {
      send();
    }
  }

  @Override
  public void stopped()
  {
    if(Sys.isStation())
    {
      disconnectSession(true);
      if(incomingQueue != null){
        incomingQueue.stop();
      }
      if(outgoingQueue != null){
        outgoingQueue.stop();
      }
      HttpClientRegister.unregisterClient(this);
    }
  }

  @Override
  public void changed(Property prop, Context cx)
  {
    if(isRunning()) {
      if(prop.equals(enabled)) {
        if(getEnabled() && getConfig().getWriteOnEnabled()) {
          send();
        } else if(!getEnabled()){
          disconnectSession(false);
        }
      }

      if(prop.equals(address)) {
        HttpClientUtils.auditAddressChange(getAddress(), cx);
      }

      // If connected state changed to false, then automatically end the session
      if(prop.equals(connected) && !getConnected() && getAuthenticator().getConfig() instanceof SessionBasedAuth) {
        ((SessionBasedAuth) getAuthenticator().getConfig()).endSession();
      }
    }
  }

  @Override
  public IFuture post(Action action, BValue argument, Context cx)
  {
    return BHttpClientService.post(this, action, argument, cx);
  }

  @Override
  public void writeRequested()
  {
    send();
  }

  public void doConnect(Context cx)
  {
    if(getEnabled() && BHttpClientService.permittedByService(this, cx))
    {
      connectSession();
    }
  }

  public void doDisconnect()
  {
    disconnectSession(false);
  }

  public void doSend(Context cx)
  {
    connectAndSend(cx);
  }

  // Connects if needed, then sends the configured payload. Payloads up to MAX_QUEUE_ITEM_LENGTH
  // bytes, 1,048,576 included, are read into a String and queued. Anything longer is streamed
  // straight to the session on the calling thread, bypassing the queue and its size limit.
  private void connectAndSend(Context cx)
  {
    if(getEnabled() && BHttpClientService.permittedByService(this, cx))
    {
      connectSession();

      // If the connect just above failed, connected is still false, so queueOutgoingMessage
      // throws. That failure lands here as a fault, and the message is not retried.
      try
      {
        if (getPayloadSource().length() <= MAX_QUEUE_ITEM_LENGTH) {
          queueOutgoingMessage(InputStreamUtil.streamToString(getPayloadSource().getStream()));
        } else {
          sendOutgoingMessage(getPayloadSource().getStream(), getPayloadSource().length());
        }
      }
      catch(Exception e){
        this.getHealth().updateHealth(BStatus.fault, "Failed to queue outgoing message", e);
        // The flag is false for the outgoing direction; messageReceived passes true for incoming.
        getWsMetrics().messageNotQueued(false);
      }
    }
  }

  // Disconnects only a session that is connected. The session is dropped and connected cleared
  // only if disconnect succeeds. On failure the session is kept and connected stays as it was. The
  // stopping flag is passed through to the session.
  private void disconnectSession(boolean stopping)
  {
    synchronized (sessionMutex)
    {
      if(session!= null && session.isConnected())
      {
        PrefixLogUtil.logWithPrefix(WS_LOGGER, Level.FINE, () -> "Disconnecting ws session (stopping:" + stopping + ')', this);
        try
        {
          session.disconnect(stopping);
          session = null;
          setConnected(false);
        }
        catch (HttpCommException e)
        {
          PrefixLogUtil.logWithPrefix(WS_LOGGER, Level.WARNING, "Failed to disconnect", e, this);
        }
      }
    }
  }

  // The order is fixed: running check, permission check, licence check, then the session lock. A
  // licence failure returns before any session is created. The connected property is not set here;
  // it is set by the sessionConnected callback.
  private void connectSession()
  {
    if (!isRunning()) {
      return;
    }
    checkPermissions();

    try
    {
      LicenseUtil.licenseCheck();
    }
    catch (Exception e)
    {
      this.getHealth().updateHealth(BStatus.fault, "Licensed check fail", e);
      return;
    }

    synchronized(sessionMutex)
    {
      // create the session if none exists yet
      if(session == null)
      {
        PrefixLogUtil.logWithPrefix(WS_LOGGER, Level.FINE, "Creating ws session", this);
        session = new JettyWebsocketClientSession();
        session.init(this, getConfig());
      }

      // connect the client
      if(!session.isConnected())
      {
        // try connection
        try
        {
          // The returned code is recorded as the last response code even when the connection
          // succeeds.
          int responseCode = session.connect(getAddress(), getHeaders(), getAuthenticator().getConfig(), getConfig().getConnectionAttemptTimeout().getMillis());
          getHealth().setLastResponseCode(responseCode);
        }
        catch(HttpCommException e){
          // -1 tells connectionDown to take the response code from the exception.
          connectionDown("Session connection failed", -1, e);
          getWsMetrics().connectionResult(false);
        }
      }
    }
  }

  @Override
  public void messageReceived(String sessionId, String incomingMessage) {

    PrefixLogUtil.logWithPrefix(WS_LOGGER, Level.FINE, () -> String.format("Received %d bytes message from: %s", incomingMessage.getBytes(StandardCharsets.UTF_8).length, sessionId), this);

    // Reapplied on each message so a changed incoming queue size applies at once.
    incomingQueue.setMaxQueueSize(getConfig().getIncomingMessageQueueSize());
    try
    {
      incomingQueue.performEnqueue(incomingMessage);
    }
    catch (Exception e)
    {
      this.getHealth().updateHealth(BStatus.fault, "Failed to queue incoming message", e);
      getWsMetrics().messageNotQueued(true);
    }
    // Updated even when the enqueue failed, so the property always matches the real queue length.
    setIncomingQueueSize(incomingQueue.size());
  }

  @Override
  public void onError(Exception cause)
  {
    PrefixLogUtil.logWithPrefix(WS_LOGGER, Level.SEVERE, "WebSocket Error", cause, this);
    getWsMetrics().error();
    this.getHealth().updateHealth(BStatus.fault, "Ws error received", cause);
  }

  // Marks the client connected and clears any earlier fault from a failed connect or send.
  @Override
  public void sessionConnected(String sessionId)
  {
    PrefixLogUtil.logWithPrefix(WS_LOGGER, Level.FINE, () -> String.format("Connected to ws session: %s", sessionId), this);
    setConnected(true);
    setLastConnected(BAbsTime.now());
    getWsMetrics().connectionResult(true);
    getHealth().clearFault();
  }

  @Override
  public void sessionDisconnected(String sessionId, int statusCode, String fault, Exception exception)
  {
    PrefixLogUtil.logWithPrefix(WS_LOGGER, Level.FINE, () -> String.format("Connection to ws session closed: %s code: %d", sessionId, statusCode), this);
    connectionDown(fault, statusCode, exception);
  }

  // Marks the client down and records why. The DOWN bit is added to whatever status bits health
  // already holds rather than replacing them. FAULT is added only when the close was not expected.
  private void connectionDown(String fault, int statusCode, Exception exception)
  {
    setConnected(false);
    BStatus status = BStatus.down;
    // OR-ing in DOWN keeps any bits already set on health. For example, an existing FAULT survives
    // until updateHealth applies the final status.
    getHealth().setStatus(BStatus.make(getHealth().getStatus().getBits() | BStatus.DOWN));

    // A status code of -1 means "unknown", as passed by connectSession on a failed connect. In
    // that case the HTTP response code carried by the exception is recorded instead, so a rejected
    // handshake still shows the server's code.
    if(statusCode == -1 && exception instanceof HttpCommException) {
      statusCode = ((HttpCommException)exception).getResponseCode();
    }
    getHealth().setLastResponseCode(statusCode);

    // A close counts as expected when this client asked for it with DEFAULT_CLOSE_REASON or when
    // the peer closed with 1000, the WebSocket normal-closure code. Only unexpected closes raise
    // FAULT and are counted as unexpected by the metrics.
    boolean expectedDisconnect = DEFAULT_CLOSE_REASON.equals(fault) || statusCode == 1000;
    if(!expectedDisconnect){
      status = BStatus.make(status.getBits() | BStatus.FAULT);
    }

    getWsMetrics().disconnected(expectedDisconnect);
    this.getHealth().updateHealth(status, fault, exception);
  }

  // Preconditions: the queue exists, which happens only in a running station, and the client is
  // connected. Otherwise this throws IllegalStateException. The maximum size is reread from config
  // on every enqueue, so config edits take effect without a restart.
  private void queueOutgoingMessage(String message)
  {
    if (outgoingQueue == null) {
      throw new IllegalStateException("Illegal state: no outgoing message queue available");
    }
    if (!getConnected()) {
      throw new IllegalStateException("Illegal state: socket not connected, cannot queue message");
    }
    outgoingQueue.setMaxQueueSize(getConfig().getOutgoingMessageQueueSize());
    outgoingQueue.performEnqueue(message);
    // The mirrored size property is refreshed only after a successful enqueue.
    setOutgoingQueueSize(outgoingQueue.size());
  }

  private void sendOutgoingMessage(String message) {

    sendOutgoingMessage(new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8)), message.getBytes(StandardCharsets.UTF_8).length);

  }

  // Sends one message on the current session. The session lock is held only for the send itself.
  // Logging, health updates and consumer notification happen after the lock is released, so slow
  // consumers never block other session work. Consumers are notified on failure too, with the
  // event as built before the send.
  private void sendOutgoingMessage(InputStream messageBytes, long length) {

    Exception exception = null;

    // MAX_QUEUE_ITEM_LENGTH is passed so the event can tell queued-size messages from streamed
    // ones.
    WsMessageEvent messageEvent = WsMessageEvent.outbound(MAX_QUEUE_ITEM_LENGTH, messageBytes, length);

    synchronized (sessionMutex)
    {
      if (session != null && session.isConnected())
      {
        try
        {
          // The session returns the event to use from here on. Content, time, topic and
          // succeeded() all read from the returned event, not the one built above.
          messageEvent = session.sendBytes(messageEvent, getConfig().getSendMessageTimeout().getMillis());
          setLastSentMessage(messageEvent.getMessageContent());
          setLastSentTime(BAbsTime.now());
          fireMessageSent(BString.make(messageEvent.getMessageContent()));
          getHealth().clearFault();
          messageEvent.succeeded();
        }
        catch (HttpCommException e) {
          exception = e;
        }
      }
      else
      {
        // Sending with no session, or a disconnected one, is reported as a failure instead of
        // silently dropped.
        exception = new HttpCommException("Bad state, no connected websocket session");
      }
    }
    if (exception != null) {
      PrefixLogUtil.logWithPrefix(WS_LOGGER, Level.SEVERE, "Failed to send ws message", exception, this);
      getHealth().updateHealth(BStatus.fault, "Failed to send ws message", exception);
    } else {
      getHealth().clearFault();
    }
    HttpClientUtils.updateConsumers(this, messageEvent);
  }

  // Runs from the incoming queue, one message at a time. Consumers are notified before the fault
  // is cleared.
  private void handleIncomingMessage(String incomingMessage) {
    WsMessageEvent messageEvent = WsMessageEvent.inbound(incomingMessage);
    setLastReceivedMessage(incomingMessage);
    setLastReceivedTime(BAbsTime.now());
    fireMessageReceived(BString.make(incomingMessage));
    HttpClientUtils.updateConsumers(this, messageEvent);
    getHealth().clearFault();
  }

  public BWebsocketMetrics getWsMetrics(){
    // Assumes health is a BWebsocketHealth, as its default value is. Another health type fails
    // this conversion.
    return getHealth().as(BWebsocketHealth.class).getWsMetrics();
  }

  @Override
  public String identifierForLogs()
  {
    return getName();
  }

  @Override
  public BIcon getIcon() {
    return HttpClientUtils.HTTP_EXPORT_ICON;
  }

  // A websocket handshake is always a GET, so the method is fixed and setMethod ignores its
  // argument.
  @Override
  public BHttpRequestMethod getMethod() {
    return BHttpRequestMethod.get;
  }

  @Override
  public void setMethod(BHttpRequestMethod x)
  {
    // do nothing
  }

  // Websockets use no request parameters. This returns null and setParameters ignores its
  // argument.
  @Override
  public BHttpParameters getParameters() {
    return null;
  }


  @Override
  public void setParameters(BHttpParameters x)
  {
    // do nothing
  }

  @Override
  public BHttpTuningPolicy getHttpTuningPolicy()
  {
    // A new default policy is returned on each call; nothing is stored on the component.
    return new BHttpTuningPolicy();
  }

  @Override
  public String sendSync() {
    throw new BajaRuntimeException("sendSync on websocket unsupported");
  }

  public final static Logger WS_LOGGER = Logger.getLogger("httpClient.ws");
  private final Object sessionMutex = new Object();
  private EngineCycleQueue<String> outgoingQueue;
  private EngineCycleQueue<String> incomingQueue;
  private WebsocketClientSession session;

  // Checks connect permission to the configured host and port only when a security manager is
  // installed.
  private void checkPermissions() {
    SecurityManager sm = System.getSecurityManager();
    if(sm != null) {
      sm.checkConnect(getAddress().getHostAddress(), getAddress().getPort());
    }
  }

  @Override
  public final boolean isDriverBasedClient()
  {
    return false;
  }
}
