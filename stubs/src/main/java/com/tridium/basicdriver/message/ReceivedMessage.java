// Stand-in for the host framework's driver received message (driver module absent): the bytes a receiver framed.
package com.tridium.basicdriver.message;

public class ReceivedMessage
  extends Message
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

  private volatile byte[] bytes;
  private volatile int length;
  private volatile Object tag;
}
