// Stand-in for the host framework's driver received message (driver module absent): the bytes a receiver framed.
package com.tridium.basicdriver.message;

public class ReceivedMessage
  extends Message
  implements Cloneable
{
  public ReceivedMessage(byte[] bytes, int length, Object tag)
  {
    this.bytes = bytes;
    this.length = length;
    this.tag = tag;
  }

  public byte[] getBytes() { return bytes; }
  public int getLength() { return length; }
  public void setBytes(byte[] v) { bytes = v; }
  public void setLength(int v) { length = v; }
  public void setTag(Object v) { tag = v; }

  /** A copy of this frame, of its own class, that a receiver refilling this message for the next frame leaves as it is. */
  public ReceivedMessage copy()
  {
    try { return (ReceivedMessage)clone(); }
    catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
  }

  private volatile byte[] bytes;
  private volatile int length;
  private volatile Object tag;
}
