// Stand-in for the ndriver module's typed input stream (ndriver module absent): big-endian reads from a byte array.
package com.tridium.ndriver.io;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class TypedInputStream
  extends ByteArrayInputStream
{
  public TypedInputStream(byte[] buf) { super(buf); }

  public int readUnsigned8()
  {
    int b = read();
    if (b < 0) throw new IllegalStateException("end of message");
    return b;
  }

  public int readUnsigned16() { return (readUnsigned8() << 8) | readUnsigned8(); }

  public int readInt() { return (readUnsigned16() << 16) | readUnsigned16(); }

  public long readLong() { return ((long)readInt() << 32) | (readInt() & 0xffffffffL); }

  public float readFloat() { return Float.intBitsToFloat(readInt()); }

  public double readDouble() { return Double.longBitsToDouble(readLong()); }

  /** A string of a one-byte length and its UTF-8 bytes. */
  public String readString()
  {
    byte[] b = new byte[readUnsigned8()];
    if (read(b, 0, b.length) < b.length && b.length > 0) throw new IllegalStateException("end of message");
    return new String(b, StandardCharsets.UTF_8);
  }

  /** Bytes of a two-byte length. */
  public byte[] readBytes()
  {
    byte[] b = new byte[readUnsigned16()];
    if (b.length > 0 && read(b, 0, b.length) < b.length) throw new IllegalStateException("end of message");
    return b;
  }
}
