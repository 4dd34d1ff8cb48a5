package com.tridium.mbus.messages;

/**
 * A frame as the receiver cut it from the line.
 */
public class MbusReceivedMessage
  extends MbusResponseMessage
{
  public MbusReceivedMessage(byte[] bytes)
  {
    // The bytes are the whole frame as received; success and collision are set afterwards through
    // the setters.
    super(bytes);
  }

  /** Marks the frame as the collision marker that several meters answering at once leave. */
  public void setCollisionFlag(boolean v) { collisionDetected = v; }
}
