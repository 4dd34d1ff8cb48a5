// Stand-in for the host framework's set of component event ids a subscriber wants (the framework core is absent).
package javax.baja.sys;

public final class BComponentEventMask
{
  public static BComponentEventMask make(int[] ids)
  {
    long bits = 0;
    for (int id : ids) bits |= 1L << id;
    return new BComponentEventMask(bits);
  }

  private BComponentEventMask(long bits) { this.bits = bits; }

  private final long bits;
}
