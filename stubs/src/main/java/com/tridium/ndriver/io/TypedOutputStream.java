// Stand-in for the ndriver module's typed output stream (ndriver module absent): big-endian writes into a byte array.
package com.tridium.ndriver.io;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class TypedOutputStream
  extends ByteArrayOutputStream
{
  public void writeUnsigned8(int v) { write(v & 0xff); }

  public void writeUnsigned16(int v) { writeUnsigned8(v >> 8); writeUnsigned8(v); }

  public void writeInt(int v) { writeUnsigned16(v >> 16); writeUnsigned16(v); }

  public void writeLong(long v) { writeInt((int)(v >> 32)); writeInt((int)v); }

  public void writeFloat(float v) { writeInt(Float.floatToIntBits(v)); }

  public void writeDouble(double v) { writeLong(Double.doubleToLongBits(v)); }

  /** A string of a one-byte length and its UTF-8 bytes. */
  public void writeString(String s)
  {
    byte[] b = s.getBytes(StandardCharsets.UTF_8);
    writeUnsigned8(b.length);
    write(b, 0, b.length);
  }

  /** Bytes of a two-byte length. */
  public void writeBytes(byte[] b)
  {
    writeUnsigned16(b.length);
    write(b, 0, b.length);
  }
}
