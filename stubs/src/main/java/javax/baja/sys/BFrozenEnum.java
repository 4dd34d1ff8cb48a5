// Stand-in for the host framework's enum with a fixed range taken from the class's constants (the framework core is absent).
package javax.baja.sys;

public abstract class BFrozenEnum
  extends BEnum
{
  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public final int getOrdinal() { return ordinal; }
  public final String getTag() { return getRange().getTag(ordinal); }
  public BEnumRange getRange() { return BEnumRange.make(getType()); }
  public boolean isActive() { return ordinal != 0; }

  public String encodeToString() { return getTag(); }

  public BObject decodeFromString(String s)
  {
    BEnumRange r = getRange();
    if (r.isTag(s)) return r.get(s);
    return r.get(Integer.parseInt(s.trim()));
  }

  public boolean equals(Object o) { return o == this || (o != null && o.getClass() == getClass() && ((BFrozenEnum)o).ordinal == ordinal); }
  public int hashCode() { return ordinal; }

  public static final Type TYPE = Sys.loadType(BFrozenEnum.class);

  private final int ordinal;
}
