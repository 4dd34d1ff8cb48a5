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
    // The frame is SOH, length, xid, address, command, then the parameters. That is DATA_START
    // plus two header bytes before the first parameter.
    bytes = new byte[DATA_START + 2 + params.length];
    bytes[0] = (byte)SOH;
    // The length counts every byte after itself. Two parameters make a 7-byte frame with length 5.
    bytes[1] = (byte)(bytes.length - 2);
    bytes[2] = (byte)xid;
    bytes[3] = (byte)address;
    bytes[4] = (byte)command;
    // The parameters start at index 5, right after the command.
    System.arraycopy(params, 0, bytes, DATA_START + 2, params.length);
  }

  /** An empty message, filled by decodeFromBytes or readResponse. */
  public NrioMessage()
  {
    // -1 never equals a received xid (0 to 255), so isResponse matches nothing until readResponse
    // sets the xid.
    xid = -1;
    bytes = new byte[0];
  }

  /**
   * Takes reply data: the address, the reply length, the command, the status byte and the values.
   */
  public void decodeFromBytes(byte[] data, int length)
  {
    // Arrays.copyOf pads with zeros when length exceeds the data and truncates when it is shorter.
    bytes = java.util.Arrays.copyOf(data, length);
  }

  /** Decodes the data of a received frame; a stream over its values. */
  public NrioInputStream readResponse(NrioReceivedMessage r)
  {
    byte[] b = r.getBytes();
    xid = b[2] & 0xFF;
    // This drops SOH, the length byte and the xid; getLength() of the frame counts from the start
    // byte.
    decodeFromBytes(java.util.Arrays.copyOfRange(b, DATA_START, r.getLength()), r.getLength() - DATA_START);
    return new NrioInputStream(getData());
  }

  /** The reply length byte of decoded reply data (values plus four). */
  public int getLength() { return bytes.length > 1 ? bytes[1] & 0xFF : 0; }

  /** The status byte of decoded reply data: 0 when the module accepted the request. */
  public int getStatus() { return bytes.length > 3 ? bytes[3] & 0xFF : -1; }

  /** The values of decoded reply data. */
  public byte[] getData() { return bytes.length > 4 ? java.util.Arrays.copyOfRange(bytes, 4, bytes.length) : new byte[0]; }

  private static synchronized int nextXid()
  {
    // Ids run 1 to 255, then 0, and repeat after 256 requests. The lock keeps concurrent requests
    // from getting the same id.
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
    // A reply is matched on the transaction id alone, not on address or command.
    return r instanceof NrioReceivedMessage && ((NrioReceivedMessage)r).getXid() == xid;
  }

  private static int lastXid;
  private int xid;
  private byte[] bytes;
}
