// Stand-in for the host framework's enum whose range travels with the value (the framework core is absent).
package javax.baja.sys;

public final class BDynamicEnum
  extends BEnum
  implements javax.baja.data.BIDataValue
{
  public static final BDynamicEnum DEFAULT = new BDynamicEnum(0, BEnumRange.NULL);

  public static BDynamicEnum make(int ordinal) { return make(ordinal, BEnumRange.NULL); }

  public static BDynamicEnum make(int ordinal, BEnumRange range)
  {
    return new BDynamicEnum(ordinal, range == null ? BEnumRange.NULL : range);
  }

  public static BDynamicEnum make(BEnum e) { return make(e.getOrdinal(), e.getRange()); }

  /** The first ordinal of the range, in that range. */
  public static BDynamicEnum make(BEnumRange range)
  {
    int[] ordinals = range.getOrdinals();
    return make(ordinals.length == 0 ? 0 : ordinals[0], range);
  }

  private BDynamicEnum(int ordinal, BEnumRange range)
  {
    this.ordinal = ordinal;
    this.range = range;
  }

  public int getOrdinal() { return ordinal; }
  public String getTag() { return range.getTag(ordinal); }
  public BEnumRange getRange() { return range; }

  public String encodeToString()
  {
    return range.isNull() ? String.valueOf(ordinal) : ordinal + "@" + range.encodeToString();
  }

  public BObject decodeFromString(String s)
  {
    int at = s.indexOf('@');
    if (at < 0) return make(Integer.parseInt(s.trim()));
    return make(Integer.parseInt(s.substring(0, at).trim()), (BEnumRange)BEnumRange.NULL.decodeFromString(s.substring(at + 1)));
  }

  public boolean equals(Object o)
  {
    return o instanceof BDynamicEnum && ((BDynamicEnum)o).ordinal == ordinal && ((BDynamicEnum)o).range.equals(range);
  }

  public int hashCode() { return ordinal; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicEnum.class);

  private final int ordinal;
  private final BEnumRange range;
}
