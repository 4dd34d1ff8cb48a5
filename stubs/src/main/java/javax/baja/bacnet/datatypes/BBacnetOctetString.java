// Stand-in for the BACnet stack's OctetString datatype (BACnet module absent): bytes, encoded as hex.
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetOctetString
  extends BSimple
{
  public static BBacnetOctetString make(byte[] bytes) { return new BBacnetOctetString(bytes == null ? new byte[0] : bytes.clone()); }

  private BBacnetOctetString(byte[] bytes) { this.bytes = bytes; }

  public byte[] getBytes() { return bytes.clone(); }
  public int length() { return bytes.length; }

  public boolean equals(Object o) { return o instanceof BBacnetOctetString && java.util.Arrays.equals(bytes, ((BBacnetOctetString)o).bytes); }
  public int hashCode() { return java.util.Arrays.hashCode(bytes); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return new BBacnetOctetString(b);
  }

  public static final BBacnetOctetString DEFAULT = new BBacnetOctetString(new byte[0]);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetOctetString.class);

  private final byte[] bytes;
}
