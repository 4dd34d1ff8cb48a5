// Stand-in for the host framework's set of component event ids a subscriber wants (the framework core is absent).
package javax.baja.sys;

public final class BComponentEventMask
  extends BSimple
{
  public static final BComponentEventMask EMPTY = new BComponentEventMask(0);
  public static final BComponentEventMask DEFAULT = EMPTY;

  public static BComponentEventMask make(int[] ids)
  {
    long bits = 0;
    for (int id : ids) bits |= 1L << id;
    return new BComponentEventMask(bits);
  }

  /** The mask of the event ids whose bits are set. */
  public static BComponentEventMask make(int bits) { return new BComponentEventMask(bits & 0xffffffffL); }

  private BComponentEventMask(long bits) { this.bits = bits; }

  /** Is the event id in the mask. */
  public boolean includes(int id) { return id >= 0 && id < 64 && (bits & (1L << id)) != 0; }

  public String encodeToString() { return Long.toHexString(bits); }
  public BObject decodeFromString(String s) { return new BComponentEventMask(Long.parseUnsignedLong(s.trim(), 16)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentEventMask.class);

  private final long bits;
}
