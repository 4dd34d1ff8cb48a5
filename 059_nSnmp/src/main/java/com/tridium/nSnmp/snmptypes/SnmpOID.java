package com.tridium.nSnmp.snmptypes;

import java.io.ByteArrayOutputStream;

/**
 * OBJECT IDENTIFIER, written in dotted form ("1.3.6.1.2.1.1.1.0"); a leading dot is allowed.
 */
public class SnmpOID
  extends SnmpVar
  implements Comparable<SnmpOID>
{
  public SnmpOID(String dotted)
  {
    String s = dotted.trim();
    // One leading dot is stripped. An empty string gives an OID with no arcs.
    if (s.startsWith(".")) s = s.substring(1);
    String[] parts = s.isEmpty() ? new String[0] : s.split("\\.");
    ids = new long[parts.length];
    for (int i = 0; i < parts.length; i++) ids[i] = Long.parseLong(parts[i]);
  }

  /**
   * The array is cloned, so later changes by the caller do not affect this OID.
   */
  public SnmpOID(long[] ids) { this.ids = ids.clone(); }

  public long[] toLongArray() { return ids.clone(); }

  /** True when this OID lies under the prefix (or is it). */
  public boolean startsWith(SnmpOID prefix)
  {
    if (prefix.ids.length > ids.length) return false;
    for (int i = 0; i < prefix.ids.length; i++) if (ids[i] != prefix.ids[i]) return false;
    return true;
  }

  public int compareTo(SnmpOID o)
  {
    for (int i = 0; i < ids.length && i < o.ids.length; i++)
      if (ids[i] != o.ids[i]) return Long.compare(ids[i], o.ids[i]);
    // With an equal prefix the shorter OID comes first: 1.3 < 1.3.0 < 1.4.
    return Integer.compare(ids.length, o.ids.length);
  }

  public boolean equals(Object o) { return o instanceof SnmpOID && compareTo((SnmpOID)o) == 0; }
  /**
   * Equal arcs give equal hashes, consistent with equals().
   */
  public int hashCode() { return java.util.Arrays.hashCode(ids); }

  public int getTag() { return Ber.OID; }

  public byte[] encode()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The first two arcs pack into one subidentifier, 40*a + b, so 1.3 becomes 43 (0x2B).
    if (ids.length >= 2) writeSub(out, ids[0] * 40 + ids[1]);
    else if (ids.length == 1) writeSub(out, ids[0] * 40);
    for (int i = 2; i < ids.length; i++) writeSub(out, ids[i]);
    return Ber.tlv(Ber.OID, out.toByteArray());
  }

  private static void writeSub(ByteArrayOutputStream out, long v)
  {
    int n = 1;
    while ((v >>> (7 * n)) != 0) n++;
    // Base 128, big-endian, with the high bit set on every octet but the last: 840 becomes 0x86
    // 0x48.
    for (int i = n - 1; i >= 0; i--) out.write((int)((v >>> (7 * i)) & 0x7F) | (i > 0 ? 0x80 : 0));
  }

  static SnmpOID fromContent(byte[] b)
  {
    java.util.List<Long> list = new java.util.ArrayList<>();
    long v = 0;
    for (byte x : b)
    {
      v = (v << 7) | (x & 0x7F);
      if ((x & 0x80) == 0)
      {
        if (list.isEmpty())
        {
          // The first arc is capped at 2, so larger packed values go to the second arc: 43 gives
          // 1.3 and 120 gives 2.40.
          long first = Math.min(v / 40, 2);
          list.add(first);
          list.add(v - first * 40);
        }
        else list.add(v);
        v = 0;
      }
    }
    long[] ids = new long[list.size()];
    for (int i = 0; i < ids.length; i++) ids[i] = list.get(i);
    return new SnmpOID(ids);
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < ids.length; i++) sb.append(i > 0 ? "." : "").append(ids[i]);
    return sb.toString();
  }

  private final long[] ids;
}
