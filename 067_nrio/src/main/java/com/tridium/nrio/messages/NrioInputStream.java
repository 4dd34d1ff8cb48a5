package com.tridium.nrio.messages;

import java.io.ByteArrayInputStream;

/**
 * Reads the values of a module message: bytes, 16-bit words and 32-bit counters, high byte first,
 * all unsigned.
 */
public class NrioInputStream
  extends ByteArrayInputStream
{
  public NrioInputStream(byte[] data)
  {
    super(data);
  }

  public NrioInputStream(byte[] data, int start, int length)
  {
    super(data, start, length);
  }

  public int readInt()
  {
    // Each read() gives 0 to 255, so the value is 0 to 65535 (0x12, 0x34 give 0x1234). Past the
    // end, read() gives -1 and so does the result.
    return (read() << 8) | read();
  }

  public long readLong()
  {
    // Both halves are 0 to 65535, so OR joins them with no sign spill. For example, 0x0001 then
    // 0x0002 give 0x10002.
    return ((long)readInt() << 16) | readInt();
  }

  /** An unsigned value of n bytes, high byte first. */
  public int readInt(int n)
  {
    int v = 0;
    for (int i = 0; i < n; i++) v = (v << 8) | (read() & 0xFF);
    return v;
  }

  public byte[] readBytes(int n)
  {
    byte[] b = new byte[n];
    read(b, 0, n);
    return b;
  }

  /** A supervised input reading, sent as a 16-bit word. */
  public int readSdi()
  {
    return readInt();
  }
}
