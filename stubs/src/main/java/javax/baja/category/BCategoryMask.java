// Stand-in for the host framework's set of security categories (category module absent): the category indices, encoded as a hex bit mask.
package javax.baja.category;

import java.math.BigInteger;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCategoryMask
  extends BSimple
{
  public static final BCategoryMask NULL = new BCategoryMask(BigInteger.ZERO);
  public static final BCategoryMask DEFAULT = NULL;

  private BCategoryMask(BigInteger bits) { this.bits = bits; }

  /** The mask of the hex bits. */
  public static BCategoryMask make(String hex) { return (BCategoryMask)NULL.decodeFromString(hex); }

  /** The mask of the category indices. */
  public static BCategoryMask make(int[] indices)
  {
    BigInteger bits = BigInteger.ZERO;
    for (int i : indices) bits = bits.setBit(i);
    return new BCategoryMask(bits);
  }

  /** Every category, encoded "*". */
  public static final BCategoryMask WILDCARD = new BCategoryMask(BigInteger.ONE.negate());

  public boolean isWildcard() { return bits.signum() < 0; }

  public boolean isNull() { return bits.signum() == 0; }

  /** Whether the category of the index is in the mask. */
  public boolean get(int index) { return bits.testBit(index); }

  /** The highest category index in the mask (0 for none). */
  public int size() { return Math.max(0, bits.bitLength() - 1); }

  public String encodeToString() { return isWildcard() ? "*" : bits.toString(16); }

  public BObject decodeFromString(String s) { return s.trim().equals("*") ? WILDCARD : new BCategoryMask(new BigInteger(s.trim(), 16)); }

  public boolean equals(Object o) { return o instanceof BCategoryMask && ((BCategoryMask)o).bits.equals(bits); }
  public int hashCode() { return bits.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategoryMask.class);

  private final BigInteger bits;
}
