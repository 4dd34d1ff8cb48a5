package com.tridium.nSnmp.snmptypes;

/**
 * A value of a variable binding, with its BER encoding.
 */
public abstract class SnmpVar
{
  /** The BER type tag. */
  public abstract int getTag();

  /** The whole BER value (tag, length, content). */
  public abstract byte[] encode();

  /** Decodes the value just read by the reader's next(). */
  public static SnmpVar decode(int tag, Ber.Reader r)
  {
    // Every case must consume the content with content(). Otherwise the reader stays before it and
    // the next value is misread.
    switch (tag)
    {
      case Ber.INTEGER:
        long v = 0;
        byte[] b = r.content();
        // Sign-extended the same way as Ber.Reader.readInteger for INTEGER.
        if (b.length > 0 && b[0] < 0) v = -1;
        for (byte x : b) v = (v << 8) | (x & 0xFF);
        return new SnmpInt(v);
      case Ber.OCTET_STRING: return new SnmpString(r.content());
      case SnmpIpAddress.TAG: return new SnmpIpAddress(r.content());
      case Ber.NULL: r.content(); return new SnmpNull();
      case Ber.OID: return SnmpOID.fromContent(r.content());
      case SnmpUInt.COUNTER: case SnmpUInt.GAUGE: case SnmpUInt.TIMETICKS: case SnmpUInt.COUNTER64:
        long u = 0;
        // Read unsigned. The constructor then trims all but Counter64 to 32 bits.
        for (byte x : r.content()) u = (u << 8) | (x & 0xFF);
        return new SnmpUInt(tag, u);
      case SnmpExceptionVar.NO_SUCH_OBJECT: case SnmpExceptionVar.NO_SUCH_INSTANCE: case SnmpExceptionVar.END_OF_MIB_VIEW:
        r.content();
        return new SnmpExceptionVar(tag);
      default:
        // An unknown tag aborts decoding of the whole message.
        throw new IllegalArgumentException("unknown SNMP type 0x" + Integer.toHexString(tag));
    }
  }
}
