package com.tridium.httpClient.ws;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;

/**
 * Configurable tuning properties for Websocket connections.
 */
@NiagaraType
@NiagaraProperties({
  // Queue sizes have a minimum of 1, so a configured queue can always hold at least one message; a
  // zero or negative size is rejected by the facet.
  @NiagaraProperty(
    name = "outgoingMessageQueueSize",
    type = "int",
    defaultValue = "10",
    facets = @Facet(name = "BFacets.MIN", value = "BInteger.make(1)")
  ),
  @NiagaraProperty(
    name = "incomingMessageQueueSize",
    type = "int",
    defaultValue = "10",
    facets = @Facet(name = "BFacets.MIN", value = "BInteger.make(1)")
  ),
  @NiagaraProperty(
    name = "sleepMillisBetweenDequeues",
    type = "int",
    defaultValue = "50",
    flags = 4,
    facets = {
    @Facet(name = "BFacets.UNITS", value = "UnitDatabase.getUnit(\"millisecond\")"),
    @Facet(name = "BFacets.MIN", value = "BInteger.make(0)"),
    @Facet(name = "BFacets.MAX", value = "BInteger.make(0x00000fa0)")
  }),
  @NiagaraProperty(
    name = "connectionAttemptTimeout",
    type = "BRelTime",
    defaultValue = "BRelTime.make(3000)",
    facets = {
    @Facet(name = "BFacets.MIN", value = "BRelTime.make(1)"),
    @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.TRUE")
  }),
  @NiagaraProperty(
    name = "sendMessageTimeout",
    type = "BRelTime",
    defaultValue = "BRelTime.make(3000)",
    facets = {
    @Facet(name = "BFacets.MIN", value = "BRelTime.make(1)"),
    @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.TRUE")
  }),
  @NiagaraProperty(
    name = "writeOnStart",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "writeOnEnabled",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "frameBufferSize",
    type = "int",
    defaultValue = "32 * 1024",
    facets = {
    @Facet(name = "BFacets.MIN", value = "1"),
    @Facet(name = "BFacets.MAX", value = "64 * 1024"),
    @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"byte\")")
  }),
  @NiagaraProperty(
    name = "writeRawBytes",
    type = "boolean",
    defaultValue = "false"
  )
})
public class BWebsocketConfig extends BComponent {

  /*-
  outgoingMessageQueueSize
  @summary Size of the message queue holding the outgoing WS messages which are awaiting sending.
   -*/
  public static final Property outgoingMessageQueueSize = newProperty(0, 10, BFacets.make("min", BInteger.make(1)));

  // Returns the configured capacity of the outgoing queue; when it is full, further outgoing
  // messages are counted as not queued in the metrics.
  public int getOutgoingMessageQueueSize() {
    return getInt(outgoingMessageQueueSize);
  }

  public void setOutgoingMessageQueueSize(int v) {
    setInt(outgoingMessageQueueSize, v, null);
  }

  /*-
  incomingMessageQueueSize
  @summary Size of the message queue holding the incoming messages which are awaiting processing in the graph.
   -*/
  public static final Property incomingMessageQueueSize = newProperty(0, 10, BFacets.make("min", BInteger.make(1)));

  // Returns the configured capacity of the incoming queue; overflow is counted separately from
  // outgoing overflow.
  public int getIncomingMessageQueueSize() {
    return getInt(incomingMessageQueueSize);
  }

  public void setIncomingMessageQueueSize(int v) {
    setInt(incomingMessageQueueSize, v, null);
  }

  /*-
  sleepMillisBetweenDequeues
  @summary In order to not waste cpu cycles let the thread wait for a short amount of time if it didn't dequeue a message from any message queue.
   -*/
  public static final Property sleepMillisBetweenDequeues = newProperty(4,
    50, BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, UnitDatabase.getUnit("millisecond")), BFacets.make(BFacets.MIN, BInteger.make(0))), BFacets.make(BFacets.MAX, BInteger.make(0x00000fa0))));

  // Ranges from 0 to 4000 ms; 0 means the dequeuing thread does not pause at all between empty
  // polls.
  public int getSleepMillisBetweenDequeues() {
    return getInt(sleepMillisBetweenDequeues);
  }

  public void setSleepMillisBetweenDequeues(int v) {
    setInt(sleepMillisBetweenDequeues, v, null);
  }

  /*-
  connectionAttemptTimeout
  @summary Timeout in which a connection towards the websocket server has to be established.
  If the connecting attempt takes longer than this timeout, the connection will be aborted and the connection is considered to be broken.
  -*/
  public static final Property connectionAttemptTimeout = newProperty(0, BRelTime.make(3000L), BFacets.make(BFacets.make(BFacets.MIN, BRelTime.make(1L)), BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE)));

  // Timeout for establishing the connection, never below 1 ms, with a default of 3000 ms, that is
  // 3 seconds.
  public BRelTime getConnectionAttemptTimeout() {
    return (BRelTime)get(connectionAttemptTimeout);
  }

  public void setConnectionAttemptTimeout(BRelTime v) {
    set(connectionAttemptTimeout, v, null);
  }

  /*-
  sendMessageTimeout
  @summary Timeout in which a message has to be sent to the Websocket server.
  If a message takes longer than this timeout to be properly sent, the sending of it will be aborted and the connection is considered to be broken.
  -*/
  public static final Property sendMessageTimeout = newProperty(0, BRelTime.make(3000L), BFacets.make(BFacets.make(BFacets.MIN, BRelTime.make(1L)), BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE)));

  // Per-message send timeout, never below 1 ms, with a default of 3000 ms; running past it marks
  // the connection as broken.
  public BRelTime getSendMessageTimeout() {
    return (BRelTime)get(sendMessageTimeout);
  }

  public void setSendMessageTimeout(BRelTime v) {
    set(sendMessageTimeout, v, null);
  }

  /*-
  writeOnStart
  @summary Start writing the output payload on component started.
   -*/
  public static final Property writeOnStart = newProperty(0, true, null);

  // When true, the output payload is written as soon as the component starts.
  public boolean getWriteOnStart() {
    return getBoolean(writeOnStart);
  }

  public void setWriteOnStart(boolean v) {
    setBoolean(writeOnStart, v, null);
  }

  /*-
  writeOnEnabled
  @summary Send the Websocket client the output payload whenever the output payload is set and the Client is enabled.
   -*/
  public static final Property writeOnEnabled = newProperty(0, true, null);

  // When true, the payload is sent whenever it is set while the client is enabled.
  public boolean getWriteOnEnabled() {
    return getBoolean(writeOnEnabled);
  }

  public void setWriteOnEnabled(boolean v) {
    setBoolean(writeOnEnabled, v, null);
  }

  /*-
  frameBufferSize
  @summary Size of buffer in bytes to read in each received frame.
  -*/
  public static final Property frameBufferSize = newProperty(0, 32 * 1024, BFacets.make(BFacets.make(BFacets.make("min", 1), BFacets.make("max", 64 * 1024)), BFacets.make("units", BUnit.getUnit("byte"))));

  // Bytes read per received frame, from 1 to 65536; the default 32 * 1024 is 32768 bytes.
  public int getFrameBufferSize() {
    return getInt(frameBufferSize);
  }

  public void setFrameBufferSize(int v) {
    setInt(frameBufferSize, v, null);
  }

  /*-
  writeRawBytes
  @summary Control whether data should be received and processed as raw out array 
  -*/
  public static final Property writeRawBytes = newProperty(0, false, null);

  // When true, received data is handled as a raw byte array instead of text.
  public boolean getWriteRawBytes() {
    return getBoolean(writeRawBytes);
  }

  public void setWriteRawBytes(boolean v) {
    setBoolean(writeRawBytes, v, null);
  }

  //region Type
  @Override
  public Type getType() { return TYPE; }
  // TYPE must be loaded once per class so that framework type lookups resolve to this component.
  public static final Type TYPE = Sys.loadType(BWebsocketConfig.class);
  //endregion

  @Override
  public BIcon getIcon() {
    // Shown with the standard gears icon in the UI.
    return BIcon.std("gears.png");
  }

}
