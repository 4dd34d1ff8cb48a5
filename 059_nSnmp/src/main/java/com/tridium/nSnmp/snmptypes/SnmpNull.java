package com.tridium.nSnmp.snmptypes;

/**
 * NULL, the value of a binding in a request.
 */
public class SnmpNull
  extends SnmpVar
{
  public int getTag() { return Ber.NULL; }
  /**
   * Tag 0x05 with zero length, the value sent in request bindings.
   */
  public byte[] encode() { return new byte[] { Ber.NULL, 0 }; }
  public String toString() { return "NULL"; }
}
