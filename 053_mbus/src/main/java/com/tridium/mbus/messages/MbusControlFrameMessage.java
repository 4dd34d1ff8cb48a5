package com.tridium.mbus.messages;

/**
 * A control frame (a long frame without data) built field by field, as the baud rate switch whose
 * CI field is the new rate's code.
 */
public class MbusControlFrameMessage
  extends MbusMessage
{
  public byte[] getBytes()
  {
    // Data is cleared, so L is 3 and the frame carries only C, A and CI.
    data = new byte[0];
    return longFrame();
  }
}
