package com.tridium.nSnmp.snmptypes;

import java.io.ByteArrayOutputStream;

/**
 * Basic Encoding Rules (X.690) as SNMP uses them: definite lengths,
 * integers, octet strings, object identifiers and constructed values.
 */
public final class Ber
{
  public static final int INTEGER = 0x02;
  public static final int OCTET_STRING = 0x04;
  public static final int NULL = 0x05;
  public static final int OID = 0x06;
  public static final int SEQUENCE = 0x30;

  /** A tag, its length and the content. */
  public static byte[] tlv(int tag, byte[] content)
  {
    // The capacity allows one tag octet plus up to five length octets.
    ByteArrayOutputStream out = new ByteArrayOutputStream(content.length + 6);
    out.write(tag);
    int len = content.length;
    // Short form is one length octet below 128. Long form is 0x80 | count followed by big-endian
    // octets, e.g. 300 becomes 0x82 0x01 0x2C.
    if (len < 0x80) out.write(len);
    else
    {
      int n = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
      out.write(0x80 | n);
      for (int i = n - 1; i >= 0; i--) out.write(len >> (8 * i));
    }
    out.write(content, 0, len);
    return out.toByteArray();
  }

  /** A constructed value of the parts in order. */
  public static byte[] seq(int tag, byte[]... parts)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] p : parts) out.write(p, 0, p.length);
    return tlv(tag, out.toByteArray());
  }

  /** Two's complement in the fewest octets. */
  public static byte[] integer(int tag, long v)
  {
    int n = 8;
    while (n > 1 && ((v >> (8 * (n - 1) - 1)) == 0 || (v >> (8 * (n - 1) - 1)) == -1)) n--;
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) b[i] = (byte)(v >> (8 * (n - 1 - i)));
    return tlv(tag, b);
  }

  /** An unsigned value (Counter, Gauge, TimeTicks, Counter64): a leading zero octet keeps it positive. */
  public static byte[] unsigned(int tag, long v)
  {
    // Nine octets let a value with its top bit set keep a zero octet in front, e.g. 0x80 gives 00
    // 80.
    byte[] b = new byte[9];
    for (int i = 0; i < 8; i++) b[i + 1] = (byte)(v >>> (8 * (7 - i)));
    int s = 0;
    while (s < 8 && b[s] == 0 && (b[s + 1] & 0x80) == 0) s++;
    return tlv(tag, java.util.Arrays.copyOfRange(b, s, 9));
  }

  public static byte[] octets(byte[] v) { return tlv(OCTET_STRING, v); }

  ////////////////////////////////////////////////////////////////
  // Reader
  ////////////////////////////////////////////////////////////////

  public static class Reader
  {
    public Reader(byte[] buf) { this(buf, 0, buf.length); }

    public Reader(byte[] buf, int start, int end)
    {
      this.buf = buf;
      this.pos = start;
      this.end = end;
    }

    public boolean hasMore() { return pos < end; }
    /**
     * Precondition: hasMore(). No bound is checked here.
     */
    public int peekTag() { return buf[pos] & 0xFF; }
    public int position() { return pos; }

    /** Reads a tag and length; returns the tag, and the content is at position() for length() octets. */
    public int next()
    {
      // Every value needs a tag octet and at least one length octet. Only single-octet tags are
      // read.
      if (pos + 2 > end) throw new IllegalArgumentException("truncated BER value");
      int tag = buf[pos++] & 0xFF;
      int len = buf[pos++] & 0xFF;
      if (len >= 0x80)
      {
        int n = len & 0x7F;
        // Indefinite lengths (0x80) and lengths of more than four octets are rejected.
        if (n == 0 || n > 4) throw new IllegalArgumentException("bad BER length");
        len = 0;
        for (int i = 0; i < n; i++) len = (len << 8) | (buf[pos++] & 0xFF);
      }
      // A four-octet length above Integer.MAX_VALUE turns negative and is caught here.
      if (len < 0 || pos + len > end) throw new IllegalArgumentException("truncated BER value");
      this.len = len;
      return tag;
    }

    public int length() { return len; }

    /** Enters a constructed value of the expected tag. */
    public Reader enter(int tag)
    {
      expect(tag);
      // The child reader is bounded to the content, and this reader skips past it at once. Sibling
      // reads therefore do not depend on the child being consumed.
      Reader r = new Reader(buf, pos, pos + len);
      pos += len;
      return r;
    }

    public long readInteger(int tag)
    {
      expect(tag);
      // Only INTEGER is sign-extended. FF reads as -1 under INTEGER but as 255 under tag 0x43.
      long v = len > 0 && buf[pos] < 0 && tag == INTEGER ? -1 : 0;
      for (int i = 0; i < len; i++) v = (v << 8) | (buf[pos++] & 0xFF);
      return v;
    }

    public int readInt() { return (int)readInteger(INTEGER); }

    public byte[] readOctets()
    {
      expect(OCTET_STRING);
      return content();
    }

    /** The content octets of the value just read by next(). */
    public byte[] content()
    {
      // Uses the length from the last next(), so it must follow exactly one next().
      byte[] b = java.util.Arrays.copyOfRange(buf, pos, pos + len);
      pos += len;
      return b;
    }

    private void expect(int tag)
    {
      int t = next();
      if (t != tag) throw new IllegalArgumentException("BER tag 0x" + Integer.toHexString(t) + " where 0x" + Integer.toHexString(tag) + " expected");
    }

    private final byte[] buf;
    private int pos;
    private final int end;
    private int len;
  }
}
