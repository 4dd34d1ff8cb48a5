package com.tridium.nrio.messages;

/**
 * Sets all outputs of a module at once from a 16-bit mask of the outputs that are on.
 */
public class WriteDOMessage
  extends NrioMessage
{
  public WriteDOMessage(int address, int doMask)
  {
    // High byte first; mask 0x0102 sends 0x01, 0x02. Bits above 16 are dropped.
    super(address, WRITE_DO_MASK, (byte)(doMask >> 8), (byte)doMask);
  }
}
