// Stand-in for the BACnet stack's ASN.1 decoder (BACnet module absent): reads what AsnOutput writes.
package javax.baja.bacnet.io;

import java.nio.charset.StandardCharsets;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFloat;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;

public class AsnInput
{
  public AsnInput() {}
  public AsnInput(byte[] buf) { setBuffer(buf); }

  public void setBuffer(byte[] buf)
  {
    this.buf = buf;
    this.pos = 0;
  }

  /** The tag number of the next value, or -1 at the end. */
  public int peekTag() { return pos >= buf.length ? -1 : (buf[pos] & 0xFF) >> 4; }

  /** True when the next value is an opening (6) or closing (7) tag. */
  public boolean peekOpening() { return pos < buf.length && (buf[pos] & 0x0F) == 0x0E; }

  public void skipOpeningTag(int tag) throws AsnException { expectByte((tag << 4) | 0x0E, "opening tag " + tag); }
  public void skipClosingTag(int tag) throws AsnException { expectByte((tag << 4) | 0x0F, "closing tag " + tag); }

  public long readUnsignedInteger(int tag) throws AsnException { return unsigned(content(tag, true)); }
  public int readEnumerated(int tag) throws AsnException { return (int)unsigned(content(tag, true)); }

  /** The next application-tagged value: unsigned (BLong), boolean, real, string, enumerated (BLong), object id. */
  public BValue readApplication() throws AsnException
  {
    int tag = peekTag();
    if (tag == 1)
    {
      return BBoolean.make((buf[pos++] & 0x07) != 0);
    }
    byte[] c = content(tag, false);
    switch (tag)
    {
      case 2: case 9: return BLong.make(unsigned(c));
      case 4: return BFloat.make(Float.intBitsToFloat((int)unsigned(c)));
      case 7: return BString.make(new String(c, 1, c.length - 1, StandardCharsets.UTF_8));
      case 12:
        long v = unsigned(c);
        return BBacnetObjectIdentifier.make((int)(v >> 22), (int)(v & 0x3FFFFF));
      default: throw new AsnException("application tag " + tag + " not read");
    }
  }

  /** The content of the next value of the tag and class (date, time and others read as bytes). */
  public byte[] content(int tag, boolean context) throws AsnException
  {
    if (pos >= buf.length) throw new AsnException("end of data where tag " + tag + " expected");
    int b = buf[pos] & 0xFF;
    if ((b >> 4) != tag || ((b & 0x08) != 0) != context || (b & 0x07) > 5) throw new AsnException("tag " + tag + " expected");
    pos++;
    int len = b & 0x07;
    if (len == 5)
    {
      len = buf[pos++] & 0xFF;
      // A length byte of 255 is read as 255 content bytes here, while in the standard encoding,
      // which the real decoder reads, it means a four-byte length follows.
      if (len == 254) { len = ((buf[pos] & 0xFF) << 8) | (buf[pos + 1] & 0xFF); pos += 2; }
    }
    if (pos + len > buf.length) throw new AsnException("value of tag " + tag + " truncated");
    byte[] c = java.util.Arrays.copyOfRange(buf, pos, pos + len);
    pos += len;
    return c;
  }

  private void expectByte(int b, String what) throws AsnException
  {
    if (pos >= buf.length || (buf[pos] & 0xFF) != b) throw new AsnException(what + " expected");
    pos++;
  }

  private static long unsigned(byte[] c)
  {
    long v = 0;
    for (byte x : c) v = (v << 8) | (x & 0xFF);
    return v;
  }

  private byte[] buf = new byte[0];
  private int pos;
}
