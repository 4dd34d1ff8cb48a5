package com.tridium.nSnmp.snmptypes;

/**
 * INTEGER (Integer32).
 */
public class SnmpInt
  extends SnmpVar
{
  public SnmpInt(long value) { this.value = value; }

  public long getValue() { return value; }
  public int getTag() { return Ber.INTEGER; }
  /**
   * Uses the fewest two's-complement octets, so values beyond 32 bits still encode.
   */
  public byte[] encode() { return Ber.integer(Ber.INTEGER, value); }
  public String toString() { return String.valueOf(value); }

  private final long value;
}
