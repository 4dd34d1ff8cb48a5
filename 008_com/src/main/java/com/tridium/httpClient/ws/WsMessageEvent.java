/*
 * Records one websocket message for metrics: how many bytes were seen and a capped prefix of their
 * content. Outbound events wrap an input stream and get a record buffer of maxBufferSize bytes.
 * Callers append chunks through appendToMessageRecord and mark success with succeeded(). Inbound
 * events are built from received text, with a buffer sized exactly to the text's UTF-8 length.
 */
package com.tridium.httpClient.ws;

import com.tridium.httpClient.util.HttpConsumable;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class WsMessageEvent implements HttpConsumable {
  private long totalLength;
  private boolean success;
  private final long expectedOutgoingBytes;
  private final long maxBufferSize;
  private final ByteBuffer messageRecordBuffer;
  private final InputStream inputStream;
  private final boolean outbound;

  private WsMessageEvent(long maxBufferSize, InputStream messageInputStream, boolean outbound, long expectedLength) {
    this.maxBufferSize = maxBufferSize;
    this.outbound = outbound;
    this.inputStream = messageInputStream;
    expectedOutgoingBytes = expectedLength;
    // Because of the int cast, an outbound maxBufferSize must fit in an int. Inbound events never
    // allocate Long.MAX_VALUE bytes, because their buffer uses the expected length instead.
    messageRecordBuffer = ByteBuffer.allocate((int) (outbound ? maxBufferSize : expectedLength));
  }

  public static WsMessageEvent outbound(long maxBufferSize, InputStream messageInputStream, long messageBytes) {
    return new WsMessageEvent(maxBufferSize, messageInputStream, true, messageBytes);
  }

  public static WsMessageEvent inbound(String messageReceived) {
    WsMessageEvent messageEvent = new WsMessageEvent(Long.MAX_VALUE, null, false, messageReceived.getBytes(StandardCharsets.UTF_8).length);
    messageEvent.appendToMessageRecord(messageReceived.getBytes(StandardCharsets.UTF_8));

    return messageEvent;
  }

  public String getMessageContent()
  {
    messageRecordBuffer.flip();
    byte[] bytes = new byte[messageRecordBuffer.remaining()];
    messageRecordBuffer.get(bytes);

    StringBuilder content = new StringBuilder(new String(bytes, StandardCharsets.UTF_8));
    // Example: with maxBufferSize 4 and 10 bytes appended, the content is the first four bytes
    // decoded, followed by ...(10 bytes in total).
    if (totalLength > maxBufferSize) {
      content.append("...").append("(").append(totalLength).append(" bytes in total").append(")");
    }
    return content.toString();
  }

  public long getExpectedOutgoingBytes() {
    return expectedOutgoingBytes;
  }

  public long getTotalLength()
  {
    return totalLength;
  }

  public synchronized void appendToMessageRecord(byte[] toAppend)
  {
    // Bytes past the buffer's capacity are dropped from the record but still added to totalLength,
    // which is why totalLength can exceed the stored content.
    if (messageRecordBuffer.hasRemaining()) {
      messageRecordBuffer.put(toAppend, 0, Math.min(toAppend.length, messageRecordBuffer.remaining()));
    }
    totalLength += toAppend.length;
  }

  public InputStream getInputStream() {
    return inputStream;
  }

  public void succeeded() {
    success = true;
  }

  public boolean isSuccess() {
    return success;
  }

  public boolean isOutbound() {
    return outbound;
  }

}
