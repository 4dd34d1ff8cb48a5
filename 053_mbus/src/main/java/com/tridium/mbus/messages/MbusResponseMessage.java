package com.tridium.mbus.messages;

import com.tridium.basicdriver.message.ReceivedMessage;

import javax.baja.nre.util.ByteArrayUtil;

/**
 * A frame that answered a request: a single 0xE5, a short frame or a long frame, with whether it
 * was whole and valid and whether it showed several meters answering at once.
 */
public class MbusResponseMessage
  extends ReceivedMessage
{
  public MbusResponseMessage(byte[] bytes)
  {
    // The whole array is the message.
    super(bytes, bytes.length, null);
  }

  public boolean getSuccessfulResponse() { return successfulResponse; }
  public void setSuccessfulResponse(boolean v) { successfulResponse = v; }

  public boolean getCollisionDetected() { return collisionDetected; }

  public String toDebugString()
  {
    return (successfulResponse ? "" : "(invalid) ") + (collisionDetected ? "(collision) " : "") + ByteArrayUtil.toHexString(getBytes());
  }

  /**
   * Protected so MbusReceivedMessage can set it. Volatile so that a flag set on one thread is seen
   * on another.
   */
  protected volatile boolean collisionDetected;
  private volatile boolean successfulResponse;
}
