package com.tridium.nSnmp.snmptypes;

import java.nio.charset.StandardCharsets;

/**
 * OCTET STRING.
 */
public class SnmpString
  extends SnmpVar
{
  public SnmpString(String s) { this(s.getBytes(StandardCharsets.UTF_8)); }
  /**
   * The array is kept as given, while getRawData() hands out a copy.
   */
  public SnmpString(byte[] data) { this.data = data; }

  public byte[] getRawData() { return data.clone(); }
  public int getTag() { return Ber.OCTET_STRING; }
  public byte[] encode() { return Ber.tlv(getTag(), data); }
  /**
   * Non-UTF-8 octets print as replacement characters.
   */
  public String toString() { return new String(data, StandardCharsets.UTF_8); }

  final byte[] data;
}
