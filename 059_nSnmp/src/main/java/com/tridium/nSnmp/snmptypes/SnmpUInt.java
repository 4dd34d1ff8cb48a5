package com.tridium.nSnmp.snmptypes;

/**
 * The unsigned application types: Counter32, Gauge32, TimeTicks, Counter64.
 */
public class SnmpUInt
  extends SnmpVar
{
  public static final int COUNTER = 0x41;
  public static final int GAUGE = 0x42;
  public static final int TIMETICKS = 0x43;
  public static final int COUNTER64 = 0x46;

  public SnmpUInt(int tag, long value)
  {
    this.tag = tag;
    // 32-bit types keep only the low 32 bits, so -1 becomes 4294967295. Counter64 keeps all 64
    // bits and prints them unsigned.
    this.value = tag == COUNTER64 ? value : value & 0xFFFFFFFFL;
  }

  public long getValue() { return value; }
  public int getTag() { return tag; }
  public byte[] encode() { return Ber.unsigned(tag, value); }
  public String toString() { return tag == COUNTER64 ? Long.toUnsignedString(value) : String.valueOf(value); }

  private final int tag;
  private final long value;
}
