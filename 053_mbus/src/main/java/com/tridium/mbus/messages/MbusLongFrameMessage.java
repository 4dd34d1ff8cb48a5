package com.tridium.mbus.messages;

/**
 * A long frame built field by field: C field, address, CI field and data.
 */
public class MbusLongFrameMessage
  extends MbusMessage
{
  /**
   * L counts C, A, CI and the data bytes; see longFrame.
   */
  public byte[] getBytes() { return longFrame(); }
}
