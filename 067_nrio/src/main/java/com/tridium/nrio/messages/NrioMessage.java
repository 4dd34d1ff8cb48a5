package com.tridium.nrio.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

/**
 * A request to the module at an address, framed with the next transaction id. Only a reply that
 * carries the same transaction id answers it.
 */
public class NrioMessage
  extends Message
  implements NrioMessageConst
{
  public NrioMessage(int address, int command, byte... params)
  {
    xid = nextXid();
    bytes = new byte[DATA_START + 2 + params.length];
    bytes[0] = (byte)SOH;
    bytes[1] = (byte)(bytes.length - 2);
    bytes[2] = (byte)xid;
    bytes[3] = (byte)address;
    bytes[4] = (byte)command;
    System.arraycopy(params, 0, bytes, DATA_START + 2, params.length);
  }

  private static synchronized int nextXid()
  {
    lastXid = (lastXid + 1) & 0xFF;
    return lastXid;
  }

  public byte[] getBytes()
  {
    return bytes;
  }

  public int getXid()
  {
    return xid;
  }

  public boolean isResponse(ReceivedMessage r)
  {
    return r instanceof NrioReceivedMessage && ((NrioReceivedMessage)r).getXid() == xid;
  }

  private static int lastXid;
  private final int xid;
  private final byte[] bytes;
}
