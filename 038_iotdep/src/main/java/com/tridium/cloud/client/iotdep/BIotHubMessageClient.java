/*
 * Queues outgoing cloud payloads on two priority queues and sends them to IoT Hub over an AMQP
 * client, passes inbound messages to the connector's callbacks, and keeps per-connection and
 * lifetime traffic counters. started builds the compressor and the delivery executor. onConnect
 * replaces the client and starts a delivery pass if either queue holds work; onDisconnect or a
 * lost connection drops the client. sendMessage compresses and enqueues a payload, and
 * sendToTransport runs on the executor, choosing messages by queue weight, throttling to a
 * per-second limit and capping deliveries in flight. Send completion callbacks update metrics,
 * retry or fail the message, and start a new pass once the in-flight count falls to half the cap,
 * guided by the activeMessages and activeManager flags held under messageControlLock.
 */
package com.tridium.cloud.client.iotdep;

import com.tridium.cloud.client.MessageCallback;
import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.cloud.client.iotdep.internal.AmqpClient;
import com.tridium.cloud.client.iotdep.internal.AmqpMessage;
import com.tridium.cloud.client.iotdep.internal.IAmqpCallbacks;
import com.tridium.cloud.client.iothub.BAbstractIotHubConnectorImpl;
import com.tridium.cloud.client.iothub.BMessageClient;
import com.tridium.cloud.client.iothub.MessageClientConnectionState;
import com.tridium.cloud.util.IResettableOutputMemoryStream;
import com.tridium.cloud.util.ResettableDeflaterOutputMemoryStream;
import com.tridium.cloud.util.ResettableGZIPOutputMemoryStream;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.ExecutorUtil;
import javax.baja.util.Lexicon;

/**
 * BIotHubMessageClient extends {@link BMessageClient} to implement send and receive workflow for the 
 * AMQP protocol. 
 */
@NiagaraType
@NiagaraProperties({
    // These annotations generate the static Property fields and accessors below. Changing
    // transport forces an asynchronous reconnect, because the websocket choice is fixed when
    // onConnect builds the AMQP client. Changing compression rebuilds the compressor.
    // pendingMessageLimit caps deliveries in flight. sentienceMessageRateLimit caps sends per
    // one-second window, and 0 removes the cap. trustAnchors is read as a set of its string values
    // each time a client is created.
    @NiagaraProperty(
        name = "transport",
        type = "BIotHubTransport",
        defaultValue = "BIotHubTransport.amqps_ws"
    ),
    @NiagaraProperty(
        name = "messageTimeout",
        type = "BRelTime",
        defaultValue = "BRelTime.make(300000)",
        facets = @Facet(name = "BFacets.MIN", value = "BRelTime.make(15000)")
    ),
    @NiagaraProperty(
        name = "compression",
        type = "BCompressionMode",
        defaultValue = "BCompressionMode.GZip"
    ),
    @NiagaraProperty(
        name = "highPriorityQueue",
        type = "BMessageQueue",
        defaultValue = "new BMessageQueue()"
    ),
    @NiagaraProperty(
        name = "lowPriorityQueue",
        type = "BMessageQueue",
        defaultValue = "new BMessageQueue()"
    ),
    @NiagaraProperty(
        name = "pendingMessageLimit",
        type = "int",
        defaultValue = "50",
        flags = 4,
        facets = @Facet(name = "BFacets.MIN", value = "1")
    ),
    @NiagaraProperty(
        name = "sentienceMessageRateLimit",
        type = "int",
        defaultValue = "5",
        facets = {
            @Facet(name = "BFacets.MIN", value = "0"),
            @Facet(name = "BFacets.MAX", value = "Integer.MAX_VALUE")
        }
    ),
    @NiagaraProperty(
        name = "sslProtocol",
        type = "BTlsVersion",
        defaultValue = "BTlsVersion.TLSv1_2",
        flags = 5
    ),
    @NiagaraProperty(
        name = "trustAnchors",
        type = "BVector",
        defaultValue = "makeTrustAnchors()",
        flags = 5
    )
})
@NiagaraAction(name = "resetMetrics", flags = 128)
public class BIotHubMessageClient
    extends BMessageClient
    implements IAmqpCallbacks {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.cloud.client.iotdep.BIotHubMessageClient(2920589204)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "transport"
////////////////////////////////////////////////////////////////

  /**
   * The transport property determines if the AMQP protocol is secured via SSL or not.  
   * This should always be secure (amqps) by default.
   * @see #getTransport
   * @see #setTransport
   */
  public static final Property transport = newProperty(0, BIotHubTransport.amqps_ws, null);

  /**
   * The transport property determines if the AMQP protocol is secured via SSL or not.  
   * This should always be secure (amqps) by default.
   * @see #transport
   */
  public BIotHubTransport getTransport() { return (BIotHubTransport)get(transport); }

  /**
   * The transport property determines if the AMQP protocol is secured via SSL or not.  
   * This should always be secure (amqps) by default.
   * @see #transport
   */
  public void setTransport(BIotHubTransport v) { set(transport, v, null); }

////////////////////////////////////////////////////////////////
// Property "messageTimeout"
////////////////////////////////////////////////////////////////

  /**
   * The expiry time applied to each message handed to the AMQP client.
   * @see #getMessageTimeout
   * @see #setMessageTimeout
   */
  public static final Property messageTimeout = newProperty(0, BRelTime.make(300000L), BFacets.make("min", BRelTime.make(15000L)));

  /**
   * The expiry time applied to each message handed to the AMQP client.
   * @see #messageTimeout
   */
  public BRelTime getMessageTimeout() { return (BRelTime)get(messageTimeout); }

  /**
   * The expiry time applied to each message handed to the AMQP client.
   * @see #messageTimeout
   */
  public void setMessageTimeout(BRelTime v) { set(messageTimeout, v, null); }

////////////////////////////////////////////////////////////////
// Property "compression"
////////////////////////////////////////////////////////////////

  /**
   * The messageCompression property specifies which kind of compression to use.  The default is to use
   * gzip. Message compression can save network usage but at the cost of slightly higher station cpu 
   * usage.
   * @see com.tridium.cloud.client.iotdep.BCompressionMode
   * @see #getCompression
   * @see #setCompression
   */
  public static final Property compression = newProperty(0, BCompressionMode.GZip, null);

  /**
   * The messageCompression property specifies which kind of compression to use.  The default is to use
   * gzip. Message compression can save network usage but at the cost of slightly higher station cpu 
   * usage.
   * @see com.tridium.cloud.client.iotdep.BCompressionMode
   * @see #compression
   */
  public BCompressionMode getCompression() { return (BCompressionMode)get(compression); }

  /**
   * The messageCompression property specifies which kind of compression to use.  The default is to use
   * gzip. Message compression can save network usage but at the cost of slightly higher station cpu 
   * usage.
   * @see com.tridium.cloud.client.iotdep.BCompressionMode
   * @see #compression
   */
  public void setCompression(BCompressionMode v) { set(compression, v, null); }

////////////////////////////////////////////////////////////////
// Property "highPriorityQueue"
////////////////////////////////////////////////////////////////

  /**
   * The message queue for high priority messages.
   * @see #getHighPriorityQueue
   * @see #setHighPriorityQueue
   */
  public static final Property highPriorityQueue = newProperty(0, new BMessageQueue(), null);

  /**
   * The message queue for high priority messages.
   * @see #highPriorityQueue
   */
  public BMessageQueue getHighPriorityQueue() { return (BMessageQueue)get(highPriorityQueue); }

  /**
   * The message queue for high priority messages.
   * @see #highPriorityQueue
   */
  public void setHighPriorityQueue(BMessageQueue v) { set(highPriorityQueue, v, null); }

////////////////////////////////////////////////////////////////
// Property "lowPriorityQueue"
////////////////////////////////////////////////////////////////

  /**
   * The low priority message queue.
   * @see #getLowPriorityQueue
   * @see #setLowPriorityQueue
   */
  public static final Property lowPriorityQueue = newProperty(0, new BMessageQueue(), null);

  /**
   * The low priority message queue.
   * @see #lowPriorityQueue
   */
  public BMessageQueue getLowPriorityQueue() { return (BMessageQueue)get(lowPriorityQueue); }

  /**
   * The low priority message queue.
   * @see #lowPriorityQueue
   */
  public void setLowPriorityQueue(BMessageQueue v) { set(lowPriorityQueue, v, null); }

////////////////////////////////////////////////////////////////
// Property "pendingMessageLimit"
////////////////////////////////////////////////////////////////

  /**
   * This sets the maximum number of messages handed to the transport that are still awaiting delivery.
   * @see #getPendingMessageLimit
   * @see #setPendingMessageLimit
   */
  public static final Property pendingMessageLimit = newProperty(4, 50, BFacets.make("min", 1));

  /**
   * This sets the maximum number of messages handed to the transport that are still awaiting delivery.
   * @see #pendingMessageLimit
   */
  public int getPendingMessageLimit() { return getInt(pendingMessageLimit); }

  /**
   * This sets the maximum number of messages handed to the transport that are still awaiting delivery.
   * @see #pendingMessageLimit
   */
  public void setPendingMessageLimit(int v) { setInt(pendingMessageLimit, v, null); }

////////////////////////////////////////////////////////////////
// Property "sentienceMessageRateLimit"
////////////////////////////////////////////////////////////////

  /**
   * This is the message throttling property. This event rate limitation implementation is a basic
   * fixed-window algorithm. The limit is the maximum number of event messages can be sent in this
   * window.  The limit is measured in an integer  number of events per second. Setting the limit to 0 will disable the rate limiter.
   * @see #getSentienceMessageRateLimit
   * @see #setSentienceMessageRateLimit
   */
  public static final Property sentienceMessageRateLimit = newProperty(0, 5, BFacets.make(BFacets.make("min", 0), BFacets.make("max", Integer.MAX_VALUE)));

  /**
   * This is the message throttling property. This event rate limitation implementation is a basic
   * fixed-window algorithm. The limit is the maximum number of event messages can be sent in this
   * window.  The limit is measured in an integer  number of events per second. Setting the limit to 0 will disable the rate limiter.
   * @see #sentienceMessageRateLimit
   */
  public int getSentienceMessageRateLimit() { return getInt(sentienceMessageRateLimit); }

  /**
   * This is the message throttling property. This event rate limitation implementation is a basic
   * fixed-window algorithm. The limit is the maximum number of event messages can be sent in this
   * window.  The limit is measured in an integer  number of events per second. Setting the limit to 0 will disable the rate limiter.
   * @see #sentienceMessageRateLimit
   */
  public void setSentienceMessageRateLimit(int v) { setInt(sentienceMessageRateLimit, v, null); }

////////////////////////////////////////////////////////////////
// Property "sslProtocol"
////////////////////////////////////////////////////////////////

  /**
   * The ssl protocol to use.
   * @see #getSslProtocol
   * @see #setSslProtocol
   */
  public static final Property sslProtocol = newProperty(5, BTlsVersion.TLSv1_2, null);

  /**
   * The ssl protocol to use.
   * @see #sslProtocol
   */
  public BTlsVersion getSslProtocol() { return (BTlsVersion)get(sslProtocol); }

  /**
   * The ssl protocol to use.
   * @see #sslProtocol
   */
  public void setSslProtocol(BTlsVersion v) { set(sslProtocol, v, null); }

////////////////////////////////////////////////////////////////
// Property "trustAnchors"
////////////////////////////////////////////////////////////////

  /**
   * The vector of trust anchors.
   * @see #getTrustAnchors
   * @see #setTrustAnchors
   */
  public static final Property trustAnchors = newProperty(5, makeTrustAnchors(), null);

  /**
   * The vector of trust anchors.
   * @see #trustAnchors
   */
  public BVector getTrustAnchors() { return (BVector)get(trustAnchors); }

  /**
   * The vector of trust anchors.
   * @see #trustAnchors
   */
  public void setTrustAnchors(BVector v) { set(trustAnchors, v, null); }

////////////////////////////////////////////////////////////////
// Action "resetMetrics"
////////////////////////////////////////////////////////////////

  /**
   * Reset the metric counters on this component.
   * @see #resetMetrics
   */
  public static final Action resetMetrics = newAction(128, null);

  /**
   * Reset the metric counters on this component.
   * @see #resetMetrics
   */
  public void resetMetrics() { invoke(resetMetrics, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIotHubMessageClient.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  private AmqpClient client;
  // Counters come in pairs. The Total field covers the span since started or the last
  // resetMetrics, and the Connection field is zeroed on each onConnect by resetConnectionCounters.
  // Time fields hold System.currentTimeMillis values, and spy shows 0 as n/a. Most updates happen
  // under metricLock so spy prints a consistent snapshot.
  private long messagesSentOkTotalCount;
  private long messagesSentOkConnectionCount;
  private long lastMessageSentOkTime;
  private long alarmMessagesSentOkTotalCount;
  private long alarmMessagesSentOkConnectionCount;
  private long historyMessagesSentOkTotalCount;
  private long historyMessagesSentOkConnectionCount;
  private long pointMessagesSentOkTotalCount;
  private long pointMessagesSentOkConnectionCount;
  private long commandMessagesSentOkTotalCount;
  private long commandMessagesSentOkConnectionCount;
  private long otherMessagesSentOkTotalCount;
  private long otherMessagesSentOkConnectionCount;
  private long messagesSendFailureTotalCount;
  private long messagesSendFailureConnectionCount;
  private long lastMessageSendFailureTime;
  private long alarmMessagesSentFailureTotalCount;
  private long alarmMessagesSentFailureConnectionCount;
  private long historyMessagesSentFailureTotalCount;
  private long historyMessagesSentFailureConnectionCount;
  private long pointMessagesSentFailureTotalCount;
  private long pointMessagesSentFailureConnectionCount;
  private long commandMessagesSentFailureTotalCount;
  private long commandMessagesSentFailureConnectionCount;
  private long otherMessagesSentFailureTotalCount;
  private long otherMessagesSentFailureConnectionCount;
  private long messagesReceivedTotalCount;
  private long messagesReceivedConnectionCount;
  private long lastMessageReceivedTime;
  private long messageCompressionFailureCount;
  private long lastMessageCompressionFailureTime;
  private long clientCreationCount;
  private long connectionSuccessCount;
  private long lastConnectionTime;
  private long connectionDropCount;
  private long messageWindowFullConnectionCount;
  private long messageWindowFullTotalCount;
  private long messageWindowFullTime;
  private long bytesSentTotalCount;
  private long bytesSentConnectionCount;
  private long alarmBytesSentTotalCount;
  private long alarmBytesSentConnectionCount;
  private long historyBytesSentTotalCount;
  private long historyBytesSentConnectionCount;
  private long pointBytesSentTotalCount;
  private long pointBytesSentConnectionCount;
  private long commandBytesSentTotalCount;
  private long commandBytesSentConnectionCount;
  private long otherBytesSentTotalCount;
  private long otherBytesSentConnectionCount;
  private long bytesReceivedTotalCount;
  private long bytesReceivedConnectionCount;
  // Set by resetTotalCounters and shown by spy as the start of the metric span.
  private long lastResetTime;
  
  private int errorCount;
  // Parsed from a system property with a default of 3600; within this class it is only reported by
  // spy.
  private long sasTokenExpiryTime;
  // One stream shared by every caller of sendMessage, which synchronize on it around each write,
  // finish, read and reset cycle; null means payloads go out uncompressed.
  private IResettableOutputMemoryStream compressor;
  private String contentType;

  // Key of the message property that carries the payload content type. A caller may set a base
  // type under it, and sendMessage appends the compression suffix when it compresses.
  public static final String MESSAGE_CONTENT_TYPE = "MessageContentType";

  @Override
  public void started()
    throws Exception {
    super.started();
    // A value that is not a valid long makes parseLong throw NumberFormatException, which fails
    // started before the compressor and executor exist.
    sasTokenExpiryTime = Long.parseLong(System.getProperty("niagara.cloud.sasTokenExpiryTime", "3600"));
    // Builds the compressor from the compression property before any send can use it.
    setupCompression();
    // This executor runs every sendToTransport pass. sendMessage, onConnect and the send callbacks
    // all hand work to it, so it must exist before a connection is made.
    manager = ExecutorUtil.newSingleThreadBackgroundExecutor("iotdep.messageDeliveryManager", 1, TimeUnit.MINUTES);
    // Only the totals are reset here; the connection counters are reset when onConnect creates a
    // client.
    resetTotalCounters();
  }

  @Override
  public void stopped()
    throws Exception {
    super.stopped();
    // Closing and clearing the compressor makes later sendMessage calls skip compression.
    if (compressor != null) {
      compressor.close();
      compressor = null;
    }
    
    if (manager != null) {
      // shutdownNow interrupts a pass sleeping in the throttle, which then clears activeManager
      // and returns.
      manager.shutdownNow();
      manager = null;
    }
  }

  @Override
  public void changed(final Property property, final Context context) {
    super.changed(property, context);
    // Property edits made while not running are only stored; started and onConnect read the values
    // later.
    if (!isRunning()) {
      return;
    }
    
    // The transport choice is fixed inside AmqpClient when it is created, so the change takes
    // effect only through a new connection made by the connector.
    if (transport.equals(property)) {
      getImpl().getCloudConnector().reconnectAsync();
    }
    
    if (compression.equals(property)) {
      // Rebuilds the stream so later sends use the new mode and its content-type suffix.
      setupCompression();
    }
  }

  public BAbstractIotHubConnectorImpl getImpl()
  {
    // The parent must be a BAbstractIotHubConnectorImpl, or the cast throws ClassCastException. It
    // supplies the cloud connector, the connection info and the message callbacks used throughout
    // this class.
    return (BAbstractIotHubConnectorImpl) getParent();
  }

  private void clearAlarmsFromQueue()
  {
    // Passes the alarm message type to the high priority queue's remove. Called only when the
    // active client's connection is lost.
    getHighPriorityQueue().remove(NiagaraMessageType.alarm);
  }

  // Action handler for resetMetrics. It zeroes both connection and total counters, which also
  // stamps lastConnectionTime and lastResetTime with the current time.
  public void doResetMetrics()
  {
    resetConnectionCounters();
    resetTotalCounters();
  }

  /**
   * Spyable type usage statistics
   * @param out
   * @throws Exception
   */
  @Override
  public void spy(final SpyWriter out) throws Exception {
    out.startProps("Messaging");
    out.trTitle("General", 2);
    out.prop("client", client);
    // All counters are read under metricLock, so the printed figures come from one moment relative
    // to the send and receive callbacks.
    synchronized(metricLock) {
      out.prop("Last Connection Time", toDateTimeString(lastConnectionTime));
      out.prop("Client Creation Count", clientCreationCount);
      out.prop("Connection Success Count", connectionSuccessCount);
      out.prop("Connection Drop Count", connectionDropCount);
      out.prop("Messages Compression Failure Count", messageCompressionFailureCount);
      out.prop("Last Message Compression Failure Time", toDateTimeString(lastMessageCompressionFailureTime));
      out.prop("Total Message Window Full Count", messageWindowFullTotalCount);
      out.prop("Current Connection Message Window Full Count", messageWindowFullConnectionCount);
      out.prop("Last Message Window Full Time", toDateTimeString(messageWindowFullTime));
      out.prop("Metric Count Start Time", toDateTimeString(lastResetTime));
      out.trTitle("Messages Sent", 2);
      out.prop("Total Messages Sent OK Count", messagesSentOkTotalCount);
      out.prop("Current Connection Messages Sent OK Count", messagesSentOkConnectionCount);
      out.prop("Last Message Sent OK Time", toDateTimeString(lastMessageSentOkTime));
      out.prop("Total Alarm Messages Sent OK Count", alarmMessagesSentOkTotalCount);
      out.prop("Current Connection Alarm Messages Sent OK Count", alarmMessagesSentOkConnectionCount);
      out.prop("Total History Messages Sent OK Count", historyMessagesSentOkTotalCount);
      out.prop("Current Connection History Messages Sent OK Count", historyMessagesSentOkConnectionCount);
      out.prop("Total Point Messages Sent OK Count", pointMessagesSentOkTotalCount);
      out.prop("Current Connection Point Messages Sent OK Count", pointMessagesSentOkConnectionCount);
      out.prop("Total Command Messages Sent OK Count", commandMessagesSentOkTotalCount);
      out.prop("Current Connection Command Messages Sent OK Count", commandMessagesSentOkConnectionCount);
      out.prop("Total Other Messages Sent OK Count", otherMessagesSentOkTotalCount);
      out.prop("Current Connection Other Messages Sent OK Count", otherMessagesSentOkConnectionCount);
      out.trTitle("Message Send Failures", 2);
      out.prop("Total Messages Send Failure Count", messagesSendFailureTotalCount);
      out.prop("Current Connection Messages Send Failure Count", messagesSendFailureConnectionCount);
      out.prop("Last Message Send Failure Time", toDateTimeString(lastMessageSendFailureTime));
      out.prop("Total Alarm Messages Sent Failure Count", alarmMessagesSentFailureTotalCount);
      out.prop("Current Connection Alarm Messages Sent Failure Count", alarmMessagesSentFailureConnectionCount);
      out.prop("Total History Messages Sent Failure Count", historyMessagesSentFailureTotalCount);
      out.prop("Current Connection History Messages Sent Failure Count", historyMessagesSentFailureConnectionCount);
      out.prop("Total Point Messages Sent Failure Count", pointMessagesSentFailureTotalCount);
      out.prop("Current Connection Point Messages Sent Failure Count", pointMessagesSentFailureConnectionCount);
      out.prop("Total Command Messages Sent Failure Count", commandMessagesSentFailureTotalCount);
      out.prop("Current Connection Command Messages Sent Failure Count", commandMessagesSentFailureConnectionCount);
      out.prop("Total Other Messages Sent Failure Count", otherMessagesSentFailureTotalCount);
      out.prop("Current Connection Other Messages Sent Failure Count", otherMessagesSentFailureConnectionCount);
      out.trTitle("Messages Received", 2);
      out.prop("Total Messages Received Count", messagesReceivedTotalCount);
      out.prop("Current Connection Messages Received Count", messagesReceivedConnectionCount);
      out.prop("Last Message Received Time", toDateTimeString(lastMessageReceivedTime));
      out.trTitle("Data Usage", 2);
      out.prop("Total Bytes Sent", bytesSentTotalCount);
      out.prop("Current Connection Bytes Sent", bytesSentConnectionCount);
      out.prop("Total Alarm Bytes Sent", alarmBytesSentTotalCount);
      out.prop("Current Connection Alarm Bytes Sent", alarmBytesSentConnectionCount);
      out.prop("Total History Bytes Sent", historyBytesSentTotalCount);
      out.prop("Current Connection History Bytes Sent", historyBytesSentConnectionCount);
      out.prop("Total Point Bytes Sent", pointBytesSentTotalCount);
      out.prop("Current Connection Point Bytes Sent", pointBytesSentConnectionCount);
      out.prop("Total Command Bytes Sent", commandBytesSentTotalCount);
      out.prop("Current Connection Command Bytes Sent", commandBytesSentConnectionCount);
      out.prop("Total Other Bytes Sent", otherBytesSentTotalCount);
      out.prop("Current Connection Other Bytes Sent", otherBytesSentConnectionCount);
      out.prop("Total Bytes Received", bytesReceivedTotalCount);
      out.prop("Current Connection Bytes Received", bytesReceivedConnectionCount);
    }
    out.trTitle("Options", 2);
    out.prop("SAS Token Expiry Time", sasTokenExpiryTime);
    out.endProps();

    // The superclass's spy output follows this class's own tables.
    super.spy(out);
  }

  private static String toDateTimeString(long value) {
    // A zero time means the event has not happened since the counters were set up, and it prints
    // as n/a. For example, lastMessageSendFailureTime stays 0 until a send fails.
    return value > 0 ? BAbsTime.make(value).encodeToString() : "n/a";
  }

  // Called from onConnect for each new client and from doResetMetrics. It restarts every
  // per-connection count and records the reset moment as the connection time.
  private void resetConnectionCounters() {
    synchronized(metricLock) {
      lastConnectionTime = System.currentTimeMillis();
      messagesSentOkConnectionCount = 0;
      messagesSendFailureConnectionCount = 0;
      alarmMessagesSentOkConnectionCount = 0;
      historyMessagesSentOkConnectionCount = 0;
      pointMessagesSentOkConnectionCount = 0;
      commandMessagesSentOkConnectionCount = 0;
      otherMessagesSentOkConnectionCount = 0;
      alarmMessagesSentFailureConnectionCount = 0;
      historyMessagesSentFailureConnectionCount = 0;
      pointMessagesSentFailureConnectionCount = 0;
      commandMessagesSentFailureConnectionCount = 0;
      otherMessagesSentFailureConnectionCount = 0;
      messagesReceivedConnectionCount = 0;
      messageWindowFullConnectionCount = 0;
      bytesSentConnectionCount = 0;
      bytesReceivedConnectionCount = 0;
      alarmBytesSentConnectionCount = 0;
      historyBytesSentConnectionCount = 0;
      pointBytesSentConnectionCount = 0;
      commandBytesSentConnectionCount = 0;
      otherBytesSentConnectionCount = 0;
    }
  }

  // Called from started and doResetMetrics; it zeroes the lifetime counts and records the reset
  // time. clientCreationCount, connectionSuccessCount, connectionDropCount and the compression
  // failure count are left unchanged.
  private void resetTotalCounters() {
    synchronized(metricLock) {
      lastResetTime = System.currentTimeMillis();
      messagesSentOkTotalCount = 0;
      messagesSendFailureTotalCount = 0;
      alarmMessagesSentOkTotalCount = 0;
      historyMessagesSentOkTotalCount = 0;
      pointMessagesSentOkTotalCount = 0;
      commandMessagesSentOkTotalCount = 0;
      otherMessagesSentOkTotalCount = 0;
      alarmMessagesSentFailureTotalCount = 0;
      historyMessagesSentFailureTotalCount = 0;
      pointMessagesSentFailureTotalCount = 0;
      commandMessagesSentFailureTotalCount = 0;
      otherMessagesSentFailureTotalCount = 0;
      messagesReceivedTotalCount = 0;
      messageWindowFullTotalCount = 0;
      bytesSentTotalCount = 0;
      bytesReceivedTotalCount = 0;
      alarmBytesSentTotalCount = 0;
      historyBytesSentTotalCount = 0;
      pointBytesSentTotalCount = 0;
      commandBytesSentTotalCount = 0;
      otherBytesSentTotalCount = 0;
    }
  }

  // The previous stream is closed first, so only one stays open. For None the compressor stays
  // null and compressionType keeps its earlier value; sendMessage reads the suffix only after
  // compressing, which needs a compressor.
  private void setupCompression() {
    try {
      if (compressor != null) {
        compressor.close();
        compressor = null;
      }
      
      if (getCompression() == BCompressionMode.None) {
        return;
      }
      
      // GZip gets a gzip stream, and every other mode except None falls to the deflate branch. For
      // example, GZip sets the suffix +gzip, so a compressed JSON payload is labelled
      // application/json+gzip.
      if (getCompression() == BCompressionMode.GZip) {
        compressor = new ResettableGZIPOutputMemoryStream();
        contentType = APPLICATION_JSON + COMPRESSION_GZIP;
        compressionType = COMPRESSION_GZIP;
      } else {
        compressor = new ResettableDeflaterOutputMemoryStream();
        contentType = APPLICATION_JSON + COMPRESSION_DEFLATE;
        compressionType = COMPRESSION_DEFLATE;
      }
    } catch (IOException ex) {
        // If a stream cannot be built, sends continue uncompressed rather than failing.
        log.log(Level.WARNING, lex.getText("compress.error"), ex);
        compressor = null;
    }
  }

  public int getErrorCount() {
    return errorCount;
  }

  // Used as the failure cause for low priority messages whose AMQP delivery reports an error; the
  // constructor adds a fixed prefix to the text.
  public final static class IotHubMessageException extends IOException {
    private static final long serialVersionUID = 4344449008092008254L;

    private IotHubMessageException(String message) {
      super("IoTHub Message exception:" + message);
    }
  }

  @Override
  public MessageClientConnectionState getConnectionState()
    throws IllegalStateException {
    // With no client, or with one that reports it is not connected, the state is DISCONNECTED.
    if (client == null) {
      return MessageClientConnectionState.DISCONNECTED;
    } else {
      return client.isConnected() ? MessageClientConnectionState.CONNECTED : MessageClientConnectionState.DISCONNECTED;
    }
  }

  @Override
  public void onMessageReceived(final AmqpMessage message, final Throwable err) {
    // Metadata keys are lower-cased and values turned into strings, so callbacks see one key form;
    // a null value becomes the string "null" through String.valueOf.
    Map<String, String> propMap = new HashMap<>(message.getMetadata().size());
    message.getMetadata().forEach((k, v) -> {
      String s = propMap.put(k.toLowerCase(),  String.valueOf(v));
    });
    // Added after the loop under its mixed-case name, so it sits beside any lower-cased
    // correlationid key from the metadata rather than replacing it. A missing correlation id
    // becomes the string "null".
    propMap.put("CorrelationId",  String.valueOf(message.getCorrelationId()));  
    synchronized(metricLock) {
      int len = message.getLength();
      bytesReceivedTotalCount += len;
      bytesReceivedConnectionCount += len;
      messagesReceivedTotalCount++;
      messagesReceivedConnectionCount++;
      lastMessageReceivedTime = System.currentTimeMillis();
    }
    // An inbound message tells the cloud connector the link is alive.
    getImpl().getCloudConnector().pingOk();

    log.info(() -> String.format("Received message[%s]: message id=%s correlation id=%s", client, message.getMessageId(), message.getCorrelationId()));
    // Each callback runs inside its own try, so one that throws does not stop the rest; the stack
    // trace is logged only when FINE is enabled.
    for (MessageCallback cb : getImpl().getMessageCallbacks()) {
      try
      {
        cb.onMessage(message.getMessageId(), message.getPayload(), propMap);
      } catch (Exception exc) {
        log.log(Level.WARNING, "Processing Received Cloud Connector Message " + message.getMessageId(),
                log.isLoggable(Level.FINE) ? exc : null);
      }
    }
  }

  @Override
  public void onConnectionLost(final AmqpClient client, final Throwable err) {
    connectionDropCount++;
    // Only a drop from the current client triggers cleanup and reconnect. A notice from a client
    // already replaced in onConnect is logged and ignored.
    if (client == this.client) {
      clearAlarmsFromQueue();
      log.fine("BIotHubMessageClient received connection lost notification");
      getImpl().getCloudConnector().reconnectAsync();
    } else {
      log.fine("BIotHubMessageClient received connection lost from unknown source: " + client);
    }
  }

  public void onConnect(final String connectionString) throws Exception {
    try {
      // Any previous client is disconnected and dropped first, so a later onConnectionLost from it
      // fails the identity check.
      if (client != null) {
        client.disconnect();
        client = null;
      }

      // The body runs as a privileged action. Its checked exceptions come back wrapped in
      // PrivilegedActionException, which the catch below unwraps and rethrows.
      AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
        public Object run()
          throws Exception
        {
          // Built with the websocket flag taken from transport, the TLS protocol display tag and
          // the trust anchor string set. It is stored in the field before connecting, so
          // getConnectionState and sendMessage see the new client at once.
          client = new AmqpClient(getTransport().equals(BIotHubTransport.amqps_ws), getSslProtocol().getDisplayTag(null), toSet(getTrustAnchors()));

          synchronized(metricLock) {
            clientCreationCount++;
          }
          resetConnectionCounters();
          Map<String, String> connectionInfo = getImpl().getConnectionInfo(AMQP_CONNECTION_INFO_NAME);
          // The connect future is awaited for at most AMQP_CONNECTION_TIMEOUT_SEC seconds. A
          // timeout or a failed future throws out of run, so connectOk and the queue restart below
          // follow only a completed connection.
          client
            .connect(BIotHubMessageClient.this, connectionInfo)
              .get(AMQP_CONNECTION_TIMEOUT_SEC, TimeUnit.SECONDS);

          log.fine("IotHubMessageClient connected");
          
          getImpl().getCloudConnector().connectOk();
          
          // Under the lock, activeMessages is reset to whether either queue holds work.
          // pendingMessages is zeroed so deliveries on the old client no longer count against the
          // limit. messageCount restarts at 0, so the weighted rotation starts again from the high
          // priority queue.
          messageControlLock.lock();
          activeMessages = !(getHighPriorityQueue().isEmpty() && getLowPriorityQueue().isEmpty());
          pendingMessages.set(0);
          messageCount = 0;
          messageControlLock.unlock();
          
          if (activeMessages) {
            // A pass starts only when work is waiting; otherwise the next sendMessage starts one.
            manager.execute(BIotHubMessageClient.this::sendToTransport);
          }
          return null;
        }

      });
    } catch (PrivilegedActionException err) {
      throw err.getException();
    }
  }

  public void onDisconnect() throws Exception {
    try {
      // The field is copied so that a concurrent onConnect replacing it does not change which
      // client gets closed.
      final AmqpClient ac = client;
      if (ac != null) {
        AccessController.doPrivileged(new PrivilegedAction<Object>() {
          public Object run() {
            ac.disconnect();
            return null;
          }
        });
      }
    } finally {
      // Cleared in finally, so a disconnect that throws still leaves the class reporting
      // DISCONNECTED and rejecting sends.
      client = null;  
    }
  }

  // Default value for trustAnchors: four slots whose string values, not slot names, become the set
  // passed to AmqpClient.
  private static BVector makeTrustAnchors() {
    BVector vector = new BVector();
    vector.add("dtrustclass3ca2", BString.make("dtrustclass3ca2 [jdk]"));
    vector.add("digicertglobalrootca", BString.make("digicertglobalrootca [jdk]")); 
    vector.add("baltimorecybertrustca", BString.make("baltimorecybertrustca [jdk]"));
    vector.add("digicertglobalrootg2", BString.make("digicertglobalrootg2 [jdk]"));
    return vector;
  }
  
  private static Set<String> toSet(BVector vector){
   // Only BString children are read, and duplicate values collapse into one set entry.
   return Arrays.stream(vector.getChildren(BString.class)).map(BString::getString).collect(Collectors.toSet());
  }
  
  /**
   * Queues a payload for delivery to IoT Hub. The future completes once the message has been
   * delivered or has failed.
   */

  public void sendMessage(byte[] payload, Map<String, String> props, CompletableFuture<String> completableFuture){

    // The client is read once, so the null check, the logging and the completion callback all
    // refer to the same client even if onConnect swaps it.
    final AmqpClient ac = client;
    // This random id identifies the message in the logs, in the queue's dequeue and retry calls,
    // and as the AMQP message id.
    String messageId = UUID.randomUUID().toString();
    log.finer(() -> String.format("MsgClient[%s].sendMessage() called for msgId %s and uncompressed message size %d", ac, messageId, payload.length));
    log.finest(() -> String.format("MsgClient[%s].sendMessage() called for msgId %s with %s -> %s", ac, messageId, props, new String(payload)));
    String msgType = null;

    if (props.containsKey("NiagaraMessageType"))
      msgType = props.get("NiagaraMessageType");

    final String messageType = msgType;
    // Registered before any early exit, so rejections for a missing client or a full queue also
    // count as failures. On error the type picks which failure counter grows: cmdResp goes to
    // command, both point types go to point, and a missing or unlisted type goes to other. On
    // success this callback only pings; delivery metrics are recorded in sendToTransport.
    completableFuture.whenComplete((resp, err) -> {
          if (err != null) {
            synchronized(metricLock) {
              messagesSendFailureTotalCount++;
              messagesSendFailureConnectionCount++;
              lastMessageSendFailureTime = System.currentTimeMillis();
              if (messageType != null) {
                // valueOf throws IllegalArgumentException for a name that is not a
                // NiagaraMessageType constant.
                switch(NiagaraMessageType.valueOf(messageType)) {
                  case alarm: {
                    alarmMessagesSentFailureTotalCount++;
                    alarmMessagesSentFailureConnectionCount++;
                    break;
                  }
                  case history: {
                    historyMessagesSentFailureTotalCount++;
                    historyMessagesSentFailureConnectionCount++;
                    break;
                  }
                  case hiPriPoint:
                  case loPriPoint: {
                    pointMessagesSentFailureTotalCount++;
                    pointMessagesSentFailureConnectionCount++;
                    break;
                  }
                  case cmdResp: {
                    commandMessagesSentFailureTotalCount++;
                    commandMessagesSentFailureConnectionCount++;
                    break;
                  }
                  default: {
                    otherMessagesSentFailureTotalCount++;
                    otherMessagesSentFailureConnectionCount++;
                    break;
                  }
                }
              } else {
                otherMessagesSentFailureTotalCount++;
                otherMessagesSentFailureConnectionCount++;
              }
            }
            log.fine(() -> String.format("MsgClient[%s].sendMessage() failed for msgId %s", ac, messageId));
          } else {
            getImpl().getCloudConnector().pingOk();
            log.finer(() -> String.format("MsgClient[%s].sendMessage() succeeded for msgId %s", ac, messageId));
          }
        });

      if (ac == null) {
        completableFuture.completeExceptionally(new IOException("Not connected to IoT Hub"));
      } else {
        if (props.containsKey("CorrelationId")) {
          log.info(String.format("Sending message with id %s in response to %s", messageId, props.get("CorrelationId")));
        }
      	// cmdResp, alarm and hiPriPoint go to the high priority queue. Every other type, and a
      	// missing type, go to the low priority queue.
      	BIMessageQueue queue = getLowPriorityQueue();
      	if (msgType != null) {
      	  final NiagaraMessageType msgTypeValue = NiagaraMessageType.valueOf(msgType);
      	  if (msgTypeValue == NiagaraMessageType.cmdResp
            || msgTypeValue == NiagaraMessageType.alarm
            || msgTypeValue == NiagaraMessageType.hiPriPoint) { 	    
      	    queue = getHighPriorityQueue();
      	    log.finer(() -> String.format("Sending message to high priority queue. %s", messageId));
      	  } 
      	}

      	// Checked before compression, so a rejected message costs no compression work. The future
      	// fails and the caller may send again.
      	if (queue.isFull()) {
      	  completableFuture.completeExceptionally(new IOException("Queue full, try again later."));
      	  return;
      	}

      	byte[] tmpPayload;
        boolean compressed = false;
      // Compression is tried only when a compressor exists and the payload is at least
      // compressionCutoff bytes. For example, a 1000-byte payload that compresses to 300 bytes is
      // sent compressed, while a 160-byte payload that grows to 170 keeps its original bytes.
      if (compressor != null && payload.length >= compressionCutoff) {
        try {
            byte[] compressedPayload;
            // The stream is shared across callers, so the whole write, finish, read and reset
            // cycle holds its monitor; reset leaves it empty for the next message.
            synchronized(compressor)
            {
              compressor.write(payload);
              compressor.finish();
              compressedPayload = compressor.toCompressedByteArray();
              compressor.reset();
            }
            if (compressedPayload.length < payload.length)
            {
              compressed = true;
              tmpPayload = compressedPayload;
              log.finer(() -> String.format("MsgClient[%s].sendMessage() compressing message with msgId %s, compressed message size %d", ac, messageId, compressedPayload.length));
            } else {
              tmpPayload = payload;
            }

        } catch (IOException ex) {
          // A compression error does not fail the send: the original bytes go out and the failure
          // is counted.
          log.log(Level.WARNING, String.format(lex.getText("compress.error"), messageId), ex);
          messageCompressionFailureCount++;
          lastMessageCompressionFailureTime = System.currentTimeMillis();
          tmpPayload = payload;
        }
      } else {
            // Copy the payload so the queued message keeps its own data.
        tmpPayload = Arrays.copyOf(payload, payload.length);
      }

      // The type is removed from the caller's map because it travels on the AmqpMessage itself
      // through setNiagaraMessageType, not as a message property.
      props.remove("NiagaraMessageType");
      Map<String, Object> msgProps = new HashMap<>(props);
      // The content type defaults to application/json. A compressed message gets the stored
      // suffix, so application/json becomes application/json+gzip.
      Object msgContentType = msgProps.get(MESSAGE_CONTENT_TYPE);
      if (msgContentType == null)
        msgContentType = APPLICATION_JSON;

      if (compressed)
        msgProps.put(MESSAGE_CONTENT_TYPE, msgContentType + compressionType);
      else
        msgProps.put(MESSAGE_CONTENT_TYPE, msgContentType);

      final AmqpMessage amqpMessage = new AmqpMessage(tmpPayload, msgProps);
      if (msgType != null)
        amqpMessage.setNiagaraMessageType(NiagaraMessageType.valueOf(msgType));

      amqpMessage.setMessageId(messageId);

      // A correlation id from the caller links this message to the inbound message it answers.
      if (props.containsKey("CorrelationId")) {
        amqpMessage.setCorrelationId(props.get("CorrelationId"));
      }

      // The future goes into the queue with the message; sendToTransport later dequeues or retries
      // the message by its id.
      queue.enqueueMessage(amqpMessage, completableFuture);

      // Setting activeMessages under the lock pairs with the final locked check in
      // sendToTransport. Either the running pass sees this message, or it has already cleared the
      // flag and this call starts a new pass. The lock is released before execute.
      messageControlLock.lock();
      if (!activeMessages) {
        activeMessages = true;
        messageControlLock.unlock();
        manager.execute(BIotHubMessageClient.this::sendToTransport);
      } else {
        messageControlLock.unlock();
      }
    }


    log.finer(() -> String.format("MsgClient[%s].sendMessage() exiting for msgId %s", ac, messageId));
  }

  private void sendToTransport() {
    // With no client there is nothing to send on. onConnect starts a fresh pass once it has
    // connected and finds queued work.
    if (client == null) {
      log.info("sendToTransport called while not connected.");
      return;
    }
    
    // activeManager tells the send callbacks that a pass is already running, so they do not
    // schedule another.
    messageControlLock.lock();
    activeManager = true;
    messageControlLock.unlock();
    final AmqpClient ac = client;

    BIMessageQueue hpQueue = getHighPriorityQueue();
    BIMessageQueue lpQueue = getLowPriorityQueue();
    // Weights are read once per pass, so a weight change applies from the next pass.
    final int highPriorityWeight = hpQueue.getWeight();
    final long totalWeight = (long) highPriorityWeight + lpQueue.getWeight();

    // The loop stops when deliveries in flight reach pendingMessageLimit; the callbacks restart a
    // pass once the count falls to half.
    while (pendingMessages.get() < getPendingMessageLimit()) {
      // A different client, set by onConnect or onDisconnect, ends this pass; onConnect starts its
      // own pass.
      if (ac != client) {
        log.info("sendToTransport lost connection.");
        messageControlLock.lock();
        activeManager = false;
        messageControlLock.unlock();
        return;
      }
      
      BIMessageQueue msgQueue;
      long now = Clock.ticks();

      // Message Throttling window start
      if (messageWindowEnd < now) {
        // A fixed window of 1000 ticks opens when the previous one has passed; the sleep below
        // treats ticks as milliseconds.
        messageWindowEnd = now + 1000; 
        messageWindowCount = 0;
      }

      // With a limit of 5, the sixth pull in a window sleeps until the window ends, then opens the
      // next window 1000 later with the count at zero. A limit of 0 skips this check.
      if ((messageWindowCount >= getSentienceMessageRateLimit()) && (getSentienceMessageRateLimit() > 0) ) {
        try {
          synchronized(metricLock) {
            messageWindowFullConnectionCount++;
            messageWindowFullTotalCount++;
            messageWindowFullTime = System.currentTimeMillis();
          }
          long sleepTime = messageWindowEnd - now;
          log.fine(() -> "MESSAGE THROTTLING window full, sleeping for " + sleepTime + " ms");
          Thread.sleep(sleepTime);
          messageWindowEnd += 1000;
          messageWindowCount = 0;
        } catch (InterruptedException e) {
          // An interrupt, such as the one from shutdownNow in stopped, ends the pass with
          // activeManager cleared.
          messageControlLock.lock();
          activeManager = false;
          messageControlLock.unlock();
          return; // leave the method.
        }
      }

      AmqpMessage msg;
      // messageCount modulo the total weight picks which queue is tried first. Example: weights 3
      // and 1 give a total of 4, so counts 0, 1 and 2 try high first and count 3 tries low first.
      // Under load about three high priority messages go out per low one, and an empty preferred
      // queue falls through to the other.
      if ((messageCount % totalWeight) < highPriorityWeight) {
        msg = hpQueue.pullMessage();
        msgQueue = hpQueue;

        if (msg == null) {
          msg = lpQueue.pullMessage();
          msgQueue = lpQueue;
        }
      } else {
        msg = lpQueue.pullMessage();
        msgQueue = lpQueue;

        if (msg == null) {
          msg = hpQueue.pullMessage();
          msgQueue = hpQueue;
        }
      }

      // Both queues are polled once more under the lock before the pass gives up, so a message
      // enqueued or retried meanwhile is either pulled here or finds the active flag cleared.
      if (msg == null) {
        messageControlLock.lock();
        msg = hpQueue.pullMessage();
        msgQueue = hpQueue;
        if (msg == null) {
          msg = lpQueue.pullMessage();
          msgQueue = lpQueue;
        }
        if (msg == null) {
          // Both flags are cleared while the lock is still held, so the next sendMessage sees
          // activeMessages false and starts a pass.
          activeMessages = false;
          activeManager = false;
        }
        messageControlLock.unlock();
      }

      if (msg != null) {
        synchronized(metricLock) {
          // messageCount advances only when a message is pulled, so the rotation follows messages
          // sent, not loop turns.
          messageCount++;
          pendingMessages.getAndIncrement();
          messageWindowCount++;
        }
        log.finest(() -> "throttling message count at " + messageWindowCount);

        final AmqpMessage message = msg;
        final BIMessageQueue queue = msgQueue;

        try {
            AccessController.doPrivileged((PrivilegedExceptionAction<Object>)() -> {
              log.finer(() -> String.format("MsgClient[%s]: Sending message id %s", ac, message.getMessageId()));
              // The expiry comes from messageTimeout in milliseconds and is set on every send, so
              // a retried message gets the current setting.
              message.getMessage().setExpiryTime(getMessageTimeout().getMillis());
              try {
                  ac.send(message).whenComplete((deliveryResult, error) -> {
                    // Each completion, success or failure, frees one in-flight slot.
                    pendingMessages.getAndDecrement();

                    // A new pass is scheduled only when none is running, work is still flagged,
                    // and in-flight deliveries are at or under half the limit. Example: a limit of
                    // 50 restarts once 25 or fewer remain, so the executor is not woken on every
                    // completion.
                    if (!activeManager && activeMessages && pendingMessages.get() <= (getPendingMessageLimit()/2)) {
                      manager.execute(this::sendToTransport);
                    }
                    if (error == null) {
                      // A successful delivery removes the message from its queue with no error.
                      queue.dequeueMessage(message.getMessageId(), null);
                      try {
                      synchronized(metricLock) {
                        // The bytes counted are the payload as sent, which is the compressed size
                        // when compression was used. The type picks the per-category counters,
                        // mapped the same way as in sendMessage's failure callback.
                        int length = message.getPayload().length;
                        bytesSentConnectionCount += length;
                        bytesSentTotalCount += length;
                        messagesSentOkTotalCount++;
                        messagesSentOkConnectionCount++;
                        lastMessageSentOkTime = System.currentTimeMillis();
                        NiagaraMessageType messageType;
                        if ((messageType = message.getNiagaraMessageType()) != null) {
                          switch(messageType) {
                            case alarm: {
                              alarmBytesSentTotalCount += length;
                              alarmBytesSentConnectionCount += length;
                              alarmMessagesSentOkTotalCount++;
                              alarmMessagesSentOkConnectionCount++;
                              break;
                            }
                            case history: {
                              historyBytesSentTotalCount += length;
                              historyBytesSentConnectionCount += length;
                              historyMessagesSentOkTotalCount++;
                              historyMessagesSentOkConnectionCount++;
                              break;
                            }
                            case hiPriPoint:
                            case loPriPoint: {
                              pointBytesSentTotalCount += length;
                              pointBytesSentConnectionCount += length;
                              pointMessagesSentOkTotalCount++;
                              pointMessagesSentOkConnectionCount++;
                              break;
                            }
                            case cmdResp: {
                              commandBytesSentTotalCount += length;
                              commandBytesSentConnectionCount += length;
                              commandMessagesSentOkTotalCount++;
                              commandMessagesSentOkConnectionCount++;
                              break;
                            }
                            default: {
                              otherBytesSentTotalCount += length;
                              otherBytesSentConnectionCount += length;
                              otherMessagesSentOkTotalCount++;
                              otherMessagesSentOkConnectionCount++;
                              break;
                            }
                          }
                        } else {
                          otherBytesSentTotalCount += length;
                          otherBytesSentConnectionCount += length;
                          otherMessagesSentOkTotalCount++;
                          otherMessagesSentOkConnectionCount++;
                        }
                      }
                      } catch (Exception ex) {
                        log.log(Level.FINE, "Error occurred recording metrics", ex);
                      }
                    } else {
                      // A failed high priority message goes back to its queue for retry, and a
                      // pass is scheduled if none is flagged. A failed low priority message is
                      // dequeued with an IotHubMessageException.
                      if (queue == hpQueue) {
                        queue.retryMessage(message.getMessageId());
                        messageControlLock.lock();
                        boolean restart = !activeMessages;
                        activeMessages = true;
                        messageControlLock.unlock();
                        if (restart) {
                          manager.execute(this::sendToTransport);
                        }
                      } else {
                        queue.dequeueMessage(message.getMessageId(), new IotHubMessageException("AMQP delivery failed"));
                      }
                    }
                  });
                } catch (Exception ex) {
                  // An exception thrown by send itself follows the same high and low priority
                  // split, but schedules no new pass.
                  log.warning(() -> String.format("Error passing message %s to IoT Client, %s", message.getMessageId(), ex));
                  if (queue == hpQueue) {
                    queue.retryMessage(message.getMessageId());
                  } else {
                    queue.dequeueMessage(message.getMessageId(), ex);
                  }
                }

              return null;
            });
        } catch (PrivilegedActionException err) {
          // A failure of the privileged action dequeues the message with the unwrapped cause,
          // whatever its queue.
          queue.dequeueMessage(message.getMessageId(), err.getException());
        }
      } else {
        // Both queues were empty, so the flags are cleared and the pass ends.
        messageControlLock.lock();
        activeMessages = false;
        activeManager = false;
        messageControlLock.unlock();
        return;
      }
    }

    // Reached when in-flight deliveries hit the limit. activeMessages stays set, so a completion
    // callback can start the next pass.
    messageControlLock.lock();
    activeManager = false;
    messageControlLock.unlock();
  }


  // number of messages handed to the transport that are awaiting delivery
  private AtomicInteger pendingMessages = new AtomicInteger(0);
  // Sends pulled in the current throttle window; reset to zero whenever a window opens.
  private int messageWindowCount;
  // Running count of pulled messages, used modulo the total queue weight to alternate queues;
  // zeroed in onConnect.
  private long messageCount;
  // Tick at which the current one-second throttle window ends.
  private long messageWindowEnd;
  // True while a delivery pass is scheduled or queued work may remain. sendMessage, onConnect and
  // high priority retries set it, and a pass clears it when it finds both queues empty.
  private boolean activeMessages;
  // True while a pass is inside sendToTransport's loop; the send callbacks check it before
  // scheduling another pass.
  private boolean activeManager = false;
  private ExecutorService manager;
  // Static, so one lock covers the delivery flags of every instance of this class.
  private final static ReentrantLock messageControlLock = new ReentrantLock();


  // Payloads shorter than 150 bytes skip compression.
  private final static int compressionCutoff = 150;
  public static final String APPLICATION_JSON = "application/json";
  // Suffixes appended to the content type of compressed messages; setupCompression copies the
  // chosen one into compressionType.
  public static final String COMPRESSION_GZIP = "+gzip";
  public static final String COMPRESSION_DEFLATE = "+deflate";
  private String compressionType;



  private final static int ERROR_COUNT = 10;
  private final static Logger log = Logger.getLogger("cloud.iotmsg");
  // Supplies the compress.error text used when the stream cannot be built or a payload fails to
  // compress.
  private final static Lexicon lex = Lexicon.make(BIotHubMessageClient.class);
  
  
  // Key passed to getConnectionInfo in onConnect to fetch the settings for the AMQP client.
  public static final String AMQP_CONNECTION_INFO_NAME = "IoTHub2";
  
  // Per-instance monitor guarding the traffic counters, and the messageCount, pendingMessages and
  // messageWindowCount increments in sendToTransport.
  private final Object metricLock = new Object();
  // Upper bound on the wait for the AMQP connect future in onConnect.
  private static final int AMQP_CONNECTION_TIMEOUT_SEC = 30;
}
