// Stand-in for the BACnet stack's ASN.1 encoder (BACnet module absent): application and context tagged values (ASHRAE 135 clause 20.2).
package javax.baja.bacnet.io;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;

public class AsnOutput
{
  public void writeOpeningTag(int tag) { out.write((tag << 4) | 0x0E); }
  public void writeClosingTag(int tag) { out.write((tag << 4) | 0x0F); }

  public void writeUnsignedInteger(int tag, long v) { tagged(tag, true, unsigned(v)); }
  public void writeEnumerated(int tag, int v) { tagged(tag, true, unsigned(v & 0xFFFFFFFFL)); }

  public void writeUnsigned(long v) { tagged(2, false, unsigned(v)); }
  public void writeEnumerated(int v) { tagged(9, false, unsigned(v & 0xFFFFFFFFL)); }
  public void writeCharacterString(String s)
  {
    byte[] b = s.getBytes(StandardCharsets.UTF_8);
    byte[] c = new byte[b.length + 1];
    System.arraycopy(b, 0, c, 1, b.length);
    tagged(7, false, c);
  }
  public void writeObjectIdentifier(BBacnetObjectIdentifier id)
  {
    long v = ((long)id.getObjectType() << 22) | (id.getInstanceNumber() & 0x3FFFFF);
    tagged(12, false, new byte[] { (byte)(v >> 24), (byte)(v >> 16), (byte)(v >> 8), (byte)v });
  }
  /** Date (tag 10) and time (tag 11): year-1900, month, day, weekday; hour, minute, second, hundredths. */
  public void writeDate(int year, int month, int day, int weekday) { tagged(10, false, new byte[] { (byte)(year - 1900), (byte)month, (byte)day, (byte)weekday }); }
  public void writeTime(int hour, int minute, int second, int hundredths) { tagged(11, false, new byte[] { (byte)hour, (byte)minute, (byte)second, (byte)hundredths }); }

  public byte[] toByteArray() { return out.toByteArray(); }

  private void tagged(int tag, boolean context, byte[] content)
  {
    int len = content.length;
    // Unlike the standard encoding, no extended tag byte is written for tag numbers above 14, and
    // no four-byte length for contents above 65535.
    out.write((tag << 4) | (context ? 0x08 : 0) | (len < 5 ? len : 5));
    if (len >= 5)
    {
      if (len < 254) out.write(len);
      else { out.write(254); out.write(len >> 8); out.write(len); }
    }
    out.write(content, 0, len);
  }

  private static byte[] unsigned(long v)
  {
    int n = 1;
    while (n < 8 && (v >>> (8 * n)) != 0) n++;
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) b[i] = (byte)(v >>> (8 * (n - 1 - i)));
    return b;
  }

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
}
