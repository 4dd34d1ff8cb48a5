package com.tridium.nrio.messages;

import com.tridium.basicdriver.message.ReceivedMessage;

/**
 * A frame read from the bus, from the start byte on.
 */
public class NrioReceivedMessage
  extends ReceivedMessage
  implements NrioMessageConst
{
  public NrioReceivedMessage(byte[] bytes, int length, Integer tag)
  {
    super(bytes, length, tag);
  }

  public int getXid()
  {
    // Byte 2 follows SOH and the length. It is masked to 0 to 255 to compare with
    // NrioMessage.getXid.
    return getBytes()[2] & 0xFF;
  }
}
