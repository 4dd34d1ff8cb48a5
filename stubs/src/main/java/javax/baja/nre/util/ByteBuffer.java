// Stand-in for the host framework's growable byte buffer (the framework core is absent): written at its end, read from its start.
package javax.baja.nre.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteBuffer
  extends ByteArrayOutputStream
  implements DataInput, DataOutput
{
  public ByteBuffer() {}

  public ByteBuffer(int size) { super(size); }

  /** A buffer holding the bytes, to be read. */
  public ByteBuffer(byte[] bytes)
  {
    super(bytes.length);
    write(bytes, 0, bytes.length);
  }

  /** A buffer holding the first len bytes, to be read. */
  public ByteBuffer(byte[] bytes, int len)
  {
    super(len);
    write(bytes, 0, len);
  }

  /** The bytes not yet read. */
  public synchronized int available() { return count - pos; }

  public synchronized int read() { return pos < count ? buf[pos++] & 0xff : -1; }

  public synchronized int read(byte[] b, int off, int len)
  {
    if (pos >= count) return -1;
    int n = Math.min(len, count - pos);
    System.arraycopy(buf, pos, b, off, n);
    pos += n;
    return n;
  }

  /** A stream over the bytes not yet read (it can be reset to its start). */
  public synchronized InputStream getInputStream() { return new java.io.ByteArrayInputStream(toByteArray(), pos, count - pos); }

  /** A copy of the bytes written since the last reset. */
  public byte[] getBytes() { return toByteArray(); }

  public int getLength() { return size(); }

  public synchronized void reset()
  {
    super.reset();
    pos = 0;
  }

  // DataOutput
  public void writeBoolean(boolean v) throws IOException { out.writeBoolean(v); }
  public void writeByte(int v) throws IOException { out.writeByte(v); }
  public void writeShort(int v) throws IOException { out.writeShort(v); }
  public void writeChar(int v) throws IOException { out.writeChar(v); }
  public void writeInt(int v) throws IOException { out.writeInt(v); }
  public void writeLong(long v) throws IOException { out.writeLong(v); }
  public void writeFloat(float v) throws IOException { out.writeFloat(v); }
  public void writeDouble(double v) throws IOException { out.writeDouble(v); }
  public void writeBytes(String s) throws IOException { out.writeBytes(s); }
  public void writeChars(String s) throws IOException { out.writeChars(s); }
  public void writeUTF(String s) throws IOException { out.writeUTF(s); }

  // DataInput
  public void readFully(byte[] b) throws IOException { in.readFully(b); }
  public void readFully(byte[] b, int off, int len) throws IOException { in.readFully(b, off, len); }
  public int skipBytes(int n) throws IOException { return in.skipBytes(n); }
  public boolean readBoolean() throws IOException { return in.readBoolean(); }
  public byte readByte() throws IOException { return in.readByte(); }
  public int readUnsignedByte() throws IOException { return in.readUnsignedByte(); }
  public short readShort() throws IOException { return in.readShort(); }
  public int readUnsignedShort() throws IOException { return in.readUnsignedShort(); }
  public char readChar() throws IOException { return in.readChar(); }
  public int readInt() throws IOException { return in.readInt(); }
  public long readLong() throws IOException { return in.readLong(); }
  public float readFloat() throws IOException { return in.readFloat(); }
  public double readDouble() throws IOException { return in.readDouble(); }
  @SuppressWarnings("deprecation")
  public String readLine() throws IOException { return in.readLine(); }
  public String readUTF() throws IOException { return in.readUTF(); }

  private final DataOutputStream out = new DataOutputStream(this);
  private final DataInputStream in = new DataInputStream(new InputStream()
  {
    public int read()
    {
      synchronized (ByteBuffer.this) { return pos < count ? buf[pos++] & 0xff : -1; }
    }
  });
  private int pos;
}
