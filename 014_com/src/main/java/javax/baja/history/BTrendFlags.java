package javax.baja.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTrendFlags are the bits that mark a trend record, such as the start of
 * the data or a hidden record.
 */
@NiagaraType
public final class BTrendFlags
  extends BSimple
{
  public static final BTrendFlags DEFAULT = new BTrendFlags(0);

  /**
   * Zero always gives the shared DEFAULT instance.
   */
  public static BTrendFlags make(int bits) { return bits == 0 ? DEFAULT : new BTrendFlags(bits); }
  public static BTrendFlags make() { return DEFAULT; }

  /** A record written out of time order. */
  public static final int OUT_OF_ORDER = 0x02;
  /** A record the views hide. */
  public static final int HIDDEN = 0x04;
  public static final BTrendFlags outOfOrder = new BTrendFlags(OUT_OF_ORDER);

  private BTrendFlags(int bits) { this.bits = bits; }

  public int getBits() { return bits; }

  /** These flags with the bits of the mask set or cleared. */
  public BTrendFlags set(int mask, boolean on) { return make(on ? bits | mask : bits & ~mask); }

  @Override
  public String encodeToString() { return Integer.toHexString(bits); }

  @Override
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim(), 16)); }

  @Override
  public boolean equals(Object o) { return o instanceof BTrendFlags && ((BTrendFlags)o).bits == bits; }

  @Override
  public int hashCode() { return bits; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTrendFlags.class);

  private final int bits;
}
