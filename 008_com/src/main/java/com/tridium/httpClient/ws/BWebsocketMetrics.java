/*
 * Keeps running websocket statistics as component properties: counts of connection attempts,
 * disconnects, and sent, failed and received messages, queue overflows and errors, plus byte
 * totals and average message sizes. Events arrive two ways. consume() receives WsMessageEvent
 * objects and routes them by direction and success. connectionResult, disconnected,
 * messageNotQueued and error are public entry points that callers invoke directly. Each handler
 * updates counters through the incrementMetric, increaseMetric and calculateAverage helpers
 * inherited from BMetrics. On the sent and received paths, the count and byte total are updated
 * before the matching average, so the average sees counters that already include the current
 * message.
 */
package com.tridium.httpClient.ws;

import com.tridium.httpClient.util.BIHttpConsumer;
import com.tridium.httpClient.util.BMetrics;
import com.tridium.httpClient.util.HttpConsumable;

import java.nio.charset.StandardCharsets;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLong;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * All fourteen properties share one flag value and default to zero. The four size properties also
 * carry a byte unit facet and a precision facet of 2, built by inherited factory methods.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "connections",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = 73729
  ),
  @NiagaraProperty(
    name = "connectionsFailed",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = 73729
  ),
  @NiagaraProperty(
    name = "normalDisconnects",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = 73729
  ),
  @NiagaraProperty(
    name = "unexpectedDisconnects",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = 73729
  ),
  @NiagaraProperty(
    name = "messagesSentTotal",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = 73729
  ),
  @NiagaraProperty(
    name = "messagesFailed",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = 73729
  ),
  @NiagaraProperty(
    name = "incomingMessagesNotQueued",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = 73729
  ),
  @NiagaraProperty(
    name = "outgoingMessagesNotQueued",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = 73729
  ),
  @NiagaraProperty(
    name = "messagesReceivedTotal",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = 73729
  ),
  @NiagaraProperty(
    name = "errorsReceived",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = 73729
  ),
  @NiagaraProperty(
    name = "sentMessageSize",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = 73729,
    facets = {
    @Facet("createByteUnitFacet()"),
    @Facet("createPrecisionFacet(2)")
  }),
  @NiagaraProperty(
    name = "sentMessageSizeAvg",
    type = "double",
    defaultValue = "BDouble.DEFAULT",
    flags = 73729,
    facets = {
    @Facet("createByteUnitFacet()"),
    @Facet("createPrecisionFacet(2)")
  }),
  @NiagaraProperty(
    name = "receivedMessageSize",
    type = "long",
    defaultValue = "BLong.DEFAULT",
    flags = 73729,
    facets = {
    @Facet("createByteUnitFacet()"),
    @Facet("createPrecisionFacet(2)")
  }),
  @NiagaraProperty(
    name = "receivedMessageSizeAvg",
    type = "double",
    defaultValue = "BDouble.DEFAULT",
    flags = 73729,
    facets = {
    @Facet("createByteUnitFacet()"),
    @Facet("createPrecisionFacet(2)")
  })
})
public class BWebsocketMetrics extends BMetrics implements BIHttpConsumer {

  /*-
  connections
  @summary Amount of successful connection attempts towards the server.
   -*/
  public static final Property connections = newProperty(73729, BLong.DEFAULT, null);

  public long getConnections() {
    return getLong(connections);
  }

  // Setters write a counter directly. The event handlers in this class never call them and use the
  // inherited metric helpers instead.
  public void setConnections(long v) {
    setLong(connections, v, null);
  }

  /*-
  connectionsFailed
  @summary Amount of failed connection attempts towards the server.
   -*/
  public static final Property connectionsFailed = newProperty(73729, BLong.DEFAULT, null);

  public long getConnectionsFailed() {
    return getLong(connectionsFailed);
  }

  public void setConnectionsFailed(long v) {
    setLong(connectionsFailed, v, null);
  }

  /*-
  normalDisconnects
  @summary Amount of disconnects from the client side.
   -*/
  public static final Property normalDisconnects = newProperty(73729, BLong.DEFAULT, null);

  public long getNormalDisconnects() {
    return getLong(normalDisconnects);
  }

  public void setNormalDisconnects(long v) {
    setLong(normalDisconnects, v, null);
  }

  /*-
  unexpectedDisconnects
  @summary Amount of unexpected disconnects from the server side (broken pipe, broken connection, ...)
   -*/
  public static final Property unexpectedDisconnects = newProperty(73729, BLong.DEFAULT, null);

  public long getUnexpectedDisconnects() {
    return getLong(unexpectedDisconnects);
  }

  public void setUnexpectedDisconnects(long v) {
    setLong(unexpectedDisconnects, v, null);
  }

  /*-
  messagesSentTotal
  @summary Amount of messages sent to server.
   -*/
  public static final Property messagesSentTotal = newProperty(73729, BLong.DEFAULT, null);

  public long getMessagesSentTotal() {
    return getLong(messagesSentTotal);
  }

  public void setMessagesSentTotal(long v) {
    setLong(messagesSentTotal, v, null);
  }

  /*-
  messagesFailed
  @summary Amount of messages which failed to be sent to the server.
   -*/
  public static final Property messagesFailed = newProperty(73729, BLong.DEFAULT, null);

  public long getMessagesFailed() {
    return getLong(messagesFailed);
  }

  public void setMessagesFailed(long v) {
    setLong(messagesFailed, v, null);
  }

  /*-
  incomingMessagesNotQueued
  @summary Amount of messages which could not be queued because the queue is full.
  -*/
  public static final Property incomingMessagesNotQueued = newProperty(73729, BLong.DEFAULT, null);

  public long getIncomingMessagesNotQueued() {
    return getLong(incomingMessagesNotQueued);
  }

  public void setIncomingMessagesNotQueued(long v) {
    setLong(incomingMessagesNotQueued, v, null);
  }

  /*-
  outgoingMessagesNotQueued
  @summary Amount of messages which could not be queued because the queue is full.
  -*/
  public static final Property outgoingMessagesNotQueued = newProperty(73729, BLong.DEFAULT, null);

  public long getOutgoingMessagesNotQueued() {
    return getLong(outgoingMessagesNotQueued);
  }

  public void setOutgoingMessagesNotQueued(long v) {
    setLong(outgoingMessagesNotQueued, v, null);
  }

  /*-
  messagesReceivedTotal
  @summary Amount of messages received from the server.
   -*/
  public static final Property messagesReceivedTotal = newProperty(73729, BLong.DEFAULT, null);

  public long getMessagesReceivedTotal() {
    return getLong(messagesReceivedTotal);
  }

  public void setMessagesReceivedTotal(long v) {
    setLong(messagesReceivedTotal, v, null);
  }

  /*-
  errorsReceived
  @summary Amount of errors received from the server.
   -*/
  public static final Property errorsReceived = newProperty(73729, BLong.DEFAULT, null);

  public long getErrorsReceived() {
    return getLong(errorsReceived);
  }

  public void setErrorsReceived(long v) {
    setLong(errorsReceived, v, null);
  }

  /*-
  sentMessageSize
  @summary Total size of sent messages to server.
  -*/
  public static final Property sentMessageSize = newProperty(73729, BLong.DEFAULT, BFacets.make(createByteUnitFacet(), createPrecisionFacet(2)));

  public long getSentMessageSize() {
    return getLong(sentMessageSize);
  }

  // Writing the byte total directly does not refresh sentMessageSizeAvg; only messageSent passes
  // that average slot to calculateAverage.
  public void setSentMessageSize(long v) {
    setLong(sentMessageSize, v, null);
  }

  /*-
  sentMessageSizeAvg
  @summary Average size of sent messages to server.
   -*/
  public static final Property sentMessageSizeAvg = newProperty(73729, BDouble.DEFAULT, BFacets.make(createByteUnitFacet(), createPrecisionFacet(2)));

  public double getSentMessageSizeAvg() {
    return getDouble(sentMessageSizeAvg);
  }

  // Apart from this setter, the average is only touched when messageSent calls calculateAverage
  // with this slot.
  public void setSentMessageSizeAvg(double v) {
    setDouble(sentMessageSizeAvg, v, null);
  }

  /*-
  receivedMessageSize
  @summary Total size of received messages from server.
  -*/
  public static final Property receivedMessageSize = newProperty(73729, BLong.DEFAULT, BFacets.make(createByteUnitFacet(), createPrecisionFacet(2)));

  public long getReceivedMessageSize() {
    return getLong(receivedMessageSize);
  }

  public void setReceivedMessageSize(long v) {
    setLong(receivedMessageSize, v, null);
  }

  /*-
  receivedMessageSizeAvg
  @summary Average size of received messages from server.
   -*/
  public static final Property receivedMessageSizeAvg = newProperty(73729, BDouble.DEFAULT, BFacets.make(createByteUnitFacet(), createPrecisionFacet(2)));

  public double getReceivedMessageSizeAvg() {
    return getDouble(receivedMessageSizeAvg);
  }

  public void setReceivedMessageSizeAvg(double v) {
    setDouble(receivedMessageSizeAvg, v, null);
  }

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebsocketMetrics.class);
  //endregion

  @Override
  public void consume(HttpConsumable consumable) {
    // Only WsMessageEvent instances are counted; any other consumable passes through with no
    // metric change.
    if (consumable instanceof WsMessageEvent) {
      WsMessageEvent messageEvent = (WsMessageEvent) consumable;
      // Direction decides the branch. Outbound events count as sent or failed according to their
      // success flag, while inbound events go to messageReceived whatever that flag holds.
      if (messageEvent.isOutbound()) {
        if (messageEvent.isSuccess()) {
          // getTotalLength counts every byte appended to the event, including bytes beyond the
          // event's record buffer, so a message larger than the buffer is still recorded at its
          // full size.
          messageSent(messageEvent.getTotalLength());
        } else {
          messageFailed();
        }
      } else {
        // Inbound events are built with Long.MAX_VALUE as their buffer limit, so getMessageContent
        // returns the whole text with no truncation suffix and its byte count matches what was
        // received.
        messageReceived(messageEvent.getMessageContent());
      }
    }
  }

  // Called once per connection attempt: true raises connections, false raises connectionsFailed.
  public void connectionResult(boolean success) {
    incrementMetric(success ? connections : connectionsFailed);
  }

  // A normal disconnect raises the client-side counter; anything else raises
  // unexpectedDisconnects.
  public void disconnected(boolean normal) {
    if (normal) {
      incrementMetric(normalDisconnects);
    } else {
      incrementMetric(unexpectedDisconnects);
    }
  }

  // The flag chooses which queue overflowed: true counts against the incoming queue, false against
  // the outgoing one.
  public void messageNotQueued(boolean incoming) {
    incrementMetric(incoming ? incomingMessagesNotQueued : outgoingMessagesNotQueued);
  }

  // Raises errorsReceived by one per call; it takes no argument, so the error itself is not kept
  // here.
  public void error() {
    incrementMetric(errorsReceived);
  }

  // Order matters here. The last-sent time is stamped first, then the count and byte total are
  // raised, and only then does calculateAverage receive the average slot with those two updated
  // slots.
  private void messageSent(long messageBytesLength) {
    setLastSentTime(BAbsTime.now());
    incrementMetric(messagesSentTotal);
    increaseMetric(sentMessageSize, messageBytesLength);
    calculateAverage(sentMessageSizeAvg, sentMessageSize, messagesSentTotal);
  }

  // Size is the UTF-8 encoded length of the text, not its character count. For example, two ASCII
  // letters plus one character that encodes to three bytes add 5 bytes. A null message changes no
  // counter.
  private void messageReceived(String message) {
    if (message != null) {
      incrementMetric(messagesReceivedTotal);
      increaseMetric(receivedMessageSize, message.getBytes(StandardCharsets.UTF_8).length);
      // The average is computed from the received count and byte total just updated above.
      calculateAverage(receivedMessageSizeAvg, receivedMessageSize, messagesReceivedTotal);
    }
  }

  // A failed send raises only messagesFailed. Unlike messageSent, it leaves the last-sent time,
  // the sent count and the byte totals unchanged.
  private void messageFailed() {
    incrementMetric(messagesFailed);
  }

}
