// Stand-in for the host framework's bit string value base (framework core absent): a set of tagged bits.
package javax.baja.sys;

public abstract class BBitString
  extends BSimple
{
  /** The ordinals of every bit this kind of bit string has. */
  public abstract int[] getOrdinals();

  public abstract boolean getBit(int ordinal);

  public abstract String getTag(int ordinal);

  /** A bit string of this kind with the bits of the ordinals set. */
  public abstract BBitString getInstance(int[] ordinals);

  public String getDisplayTag(int ordinal, Context cx) { return getTag(ordinal); }

  /** The text shown when no bit is set. */
  public String getEmptyTag() { return "none"; }

  public static final Type TYPE = Sys.loadType(BBitString.class);
}
