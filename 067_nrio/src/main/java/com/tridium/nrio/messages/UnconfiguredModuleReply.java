package com.tridium.nrio.messages;

/**
 * The answer of a module with no address to a discover request: its uid and its module type.
 */
public class UnconfiguredModuleReply
  implements NrioMessageConst
{
  public void readData(NrioInputStream in)
  {
    // The order is fixed: six uid bytes, then one type byte.
    uid = in.readBytes(6);
    // At the end of the stream, -1 masks to 255, which matches no reader type.
    moduleType = in.read() & 0xFF;
  }

  public byte[] getUid() { return uid; }

  public int getModuleType() { return moduleType; }

  public boolean isReader() { return moduleType == TYPE_BASE_READER || moduleType == TYPE_REMOTE_READER; }

  private byte[] uid = new byte[6];
  private int moduleType;
}
