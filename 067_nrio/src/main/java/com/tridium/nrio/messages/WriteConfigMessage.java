package com.tridium.nrio.messages;

/**
 * Writes the 16-bit configuration word of a module.
 */
public class WriteConfigMessage
  extends NrioMessage
{
  public WriteConfigMessage(int address, int config)
  {
    // High byte first; config 0x1234 sends 0x12, 0x34. Bits above 16 are dropped.
    super(address, WRITE_CONFIG, (byte)(config >> 8), (byte)config);
  }
}
