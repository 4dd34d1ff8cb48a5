package com.tridium.platform.tcpip.link;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The STP bridge priority: 0 to 61440 in steps of 4096, lower winning the
 * root bridge election. Its ordinal is the priority itself; daemons before
 * 4.8 number the priorities by step instead (the legacy ordinal).
 */
@NiagaraType
public final class BBridgePriority
  extends BSimple
{
  public static BBridgePriority make(int priority)
  {
    // Only the 16 multiples of 4096 are accepted: 4096 passes and 5000 throws.
    if (priority < 0 || priority > 61440 || priority % 4096 != 0)
      throw new IllegalArgumentException("Invalid bridge priority: " + priority);
    return new BBridgePriority(priority);
  }

  /**
   * The step number of a priority, as daemons before 4.8 read it.
   */
  public static int getLegacyOrdinal(int priority) { return priority / 4096; }

  /**
   * The private constructor skips the check, so only make and DEFAULT create instances.
   */
  private BBridgePriority(int priority) { this.priority = priority; }

  /**
   * The ordinal is the priority itself, e.g. 32768, not its step 8.
   */
  public int getOrdinal() { return priority; }

  public String encodeToString() { return String.valueOf(priority); }
  /**
   * Surrounding spaces are trimmed. Text that is not a number throws NumberFormatException, and an
   * invalid priority throws from make.
   */
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }
  public boolean equals(Object o) { return o instanceof BBridgePriority && ((BBridgePriority)o).priority == priority; }
  public int hashCode() { return priority; }
  public String toString() { return encodeToString(); }

  /**
   * 32768 is step 8, the middle of the 0 to 61440 range.
   */
  public static final BBridgePriority DEFAULT = new BBridgePriority(32768);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBridgePriority.class);

  private final int priority;
}
