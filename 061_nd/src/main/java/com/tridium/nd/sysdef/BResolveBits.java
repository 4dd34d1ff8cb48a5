package com.tridium.nd.sysdef;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Which parts of a station's system definition entry a change touched: the station's own
 * values, its supervisors and subordinates, or both.
 */
public final class BResolveBits
  extends BSimple
{
  /**
   * STATION is bit 1 and NETWORK is bit 2, so 3 means both.
   */
  public static final BResolveBits NONE = new BResolveBits(0);
  public static final BResolveBits STATION = new BResolveBits(1);
  public static final BResolveBits NETWORK = new BResolveBits(2);

  /**
   * Zero always gives the shared NONE, while other values give new instances. Compare with equals
   * or includes, not ==.
   */
  public static BResolveBits make(int bits) { return bits == 0 ? NONE : new BResolveBits(bits); }

  public int getBits() { return bits; }
  public BResolveBits or(BResolveBits b) { return make(bits | b.bits); }
  /**
   * True when every bit of b is set here, so includes(NONE) is always true.
   */
  public boolean includes(BResolveBits b) { return (bits & b.bits) == b.bits; }

  public boolean equals(Object o) { return o instanceof BResolveBits && ((BResolveBits)o).bits == bits; }
  public int hashCode() { return bits; }
  public String encodeToString() { return Integer.toString(bits); }
  /**
   * Surrounding whitespace is trimmed, and text that is not a number throws NumberFormatException.
   */
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BResolveBits.class);

  private BResolveBits(int bits) { this.bits = bits; }
  private final int bits;
}
