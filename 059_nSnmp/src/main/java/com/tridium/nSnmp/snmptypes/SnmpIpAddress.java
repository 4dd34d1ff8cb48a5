package com.tridium.nSnmp.snmptypes;

/**
 * IpAddress: four octets shown as a dotted quad.
 */
public class SnmpIpAddress
  extends SnmpString
{
  public static final int TAG = 0x40;

  public SnmpIpAddress(byte[] data) { super(data); }

  public static SnmpIpAddress make(String dotted)
  {
    String[] q = dotted.split("\\.");
    byte[] b = new byte[4];
    // Needs at least four dotted parts; extras are ignored. Each part keeps only its low octet, so
    // 256 becomes 0.
    for (int i = 0; i < 4; i++) b[i] = (byte)Integer.parseInt(q[i]);
    return new SnmpIpAddress(b);
  }

  public int getTag() { return TAG; }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    // Each octet prints unsigned, whatever the data length.
    for (int i = 0; i < data.length; i++) sb.append(i > 0 ? "." : "").append(data[i] & 0xFF);
    return sb.toString();
  }
}
