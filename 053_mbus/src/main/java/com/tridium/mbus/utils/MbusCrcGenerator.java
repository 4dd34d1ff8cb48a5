package com.tridium.mbus.utils;

/**
 * The M-Bus frame checksum: the sum of the bytes from the C field to the last data byte.
 */
public final class MbusCrcGenerator
{
  private MbusCrcGenerator() {}

  /**
   * The checksum of a whole short (0x10) or long (0x68) frame, start and stop bytes included, as
   * the signed value of its byte, so that it equals the frame's own checksum byte read as a byte.
   */
  public static int mBus(byte[] frame)
  {
    int sum = 0;
    // Summing starts at the C field: index 4 after 68 L L 68, else index 1 after 0x10. It stops
    // before the checksum and stop byte.
    for (int i = frame[0] == 0x68 ? 4 : 1; i < frame.length - 2; ++i) sum += frame[i];
    // Only the low 8 bits count, sign extended: a sum of 0x1F5 gives -11, the byte 0xF5.
    return (byte)sum;
  }
}
