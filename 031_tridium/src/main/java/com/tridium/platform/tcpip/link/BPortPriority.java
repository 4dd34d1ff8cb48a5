package com.tridium.platform.tcpip.link;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The STP priority of a bridge port: 0 to 240 in steps of 16, written to the
 * link configuration as its number.
 */
@NiagaraType
public final class BPortPriority
  extends BSimple
{
  public static BPortPriority make(int priority)
  {
    // Only 0, 16, 32 … 240 pass, sixteen values in all. For example, 130 fails the step check and
    // 256 fails the range check.
    if (priority < 0 || priority > 240 || priority % 16 != 0)
      throw new IllegalArgumentException("Invalid port priority: " + priority);
    return new BPortPriority(priority);
  }

  private BPortPriority(int priority) { this.priority = priority; }

  public int getOrdinal() { return priority; }

  public String encodeToString() { return String.valueOf(priority); }
  /**
   * Surrounding whitespace is trimmed, then make applies the same checks. So " 64 " decodes, while
   * "65" throws IllegalArgumentException and a non-number throws NumberFormatException.
   */
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }
  public boolean equals(Object o) { return o instanceof BPortPriority && ((BPortPriority)o).priority == priority; }
  public int hashCode() { return priority; }
  public String toString() { return encodeToString(); }

  /**
   * Built without make, but 128 is 8 × 16 and within range, so it would pass the checks anyway.
   */
  public static final BPortPriority DEFAULT = new BPortPriority(128);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPortPriority.class);

  private final int priority;
}
